/*
 * Builds a speech-bubble view from the amu_text_bubble layout and renders it into a bitmap, turned
 * by quarter turns. The constructor inflates the root, finds the RotationLayout and its text view,
 * and installs a white BubbleBackground whose padding becomes the root's padding. setContent can
 * swap the inner view. render measures and lays out the root at its natural size, then draws it
 * onto a rotated canvas.
 */
package ui.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;

import gps.godmaps.tw.R;

public final class TextBubble {
    public BubbleBackground backgroundDrawable;
    public final Context context;
    public RotationLayout layout;

    // Rotation in clockwise quarter turns (0 to 3).
    public int orientation;
    public ViewGroup root;
    public TextView textView;
    public View contentView;

    public TextBubble(Context context) {
        this.context = context;

        this.backgroundDrawable = new BubbleBackground(context);
        this.root = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.amu_text_bubble, null);
        // The layout's first child must be a RotationLayout, or this cast throws.
        this.layout = (RotationLayout) root.getChildAt(0);
        // Both fields start as the same view; they are null when the layout has no amu_text view.
        this.contentView = this.textView = (TextView) layout.findViewById(R.id.amu_text);
        
        backgroundDrawable.tintColor = Color.WHITE;
        setBubbleBackground(backgroundDrawable);

        if (this.textView != null) {
            this.textView.setTextAppearance(context, R.style.amu_Bubble_TextAppearance_Dark);
        }
    }

    public Bitmap render() {
        // UNSPECIFIED with size 0 lets the root take whatever size its content asks for.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(spec, spec);

        int measuredWidth = root.getMeasuredWidth();
        int measuredHeight = root.getMeasuredHeight();

        root.layout(0, 0, measuredWidth, measuredHeight);

        final int width, height;

        // Odd quarter turns swap the sides, so content measured 200 by 80 gives an 80 by 200
        // bitmap.
        if (orientation == 1 || orientation == 3) {
            width = root.getMeasuredHeight();
            height = root.getMeasuredWidth();
        } else {
            width = root.getMeasuredWidth();
            height = root.getMeasuredHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bitmap);

        // Rotate canvas to match orientation.
        switch (orientation) {
            case 1:
                // Translating then rotating maps a point (x, y) to (width - y, x); with width 80,
                // the content corner (200, 80) lands at (0, 200), inside the bitmap.
                canvas.translate(width, 0);
                canvas.rotate(90);
                break;
            case 2:
                canvas.rotate(180, width / 2, height / 2);
                break;
            case 3:
                // The mirror of case 1: (x, y) goes to (y, height - x), which keeps the turned
                // content inside the bitmap.
                canvas.translate(0, height);
                canvas.rotate(270);
                break;
            default:
                break;
        }

        root.draw(canvas);

        return bitmap;
    }

    public void setBubbleBackground(BubbleBackground background) {
        //noinspection deprecation
        root.setBackgroundDrawable(background);

        if (background != null) {
            Rect rect = new Rect();
            background.getPadding(rect);
            root.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            // Without a background the root gets no padding, so the content touches its edges.
            root.setPadding(0, 0, 0, 0);
        }
    }

    public void setContent(View contentView) {
        this.layout.removeAllViews();
        this.layout.addView(contentView);
        
        this.contentView = contentView;

        View textView = this.layout.findViewById(R.id.amu_text);
        // textView becomes null when the new content has no TextView with the amu_text id.
        this.textView = textView instanceof TextView ? (TextView) textView : null;
    }
}
