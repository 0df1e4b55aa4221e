package ui.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Paints the body, tints it with tintColor, then paints the arrow on top. Both children always
 * share this drawable's bounds.
 */
public final class BubbleBackground extends Drawable {
    public final Drawable arrowDrawable;

    public int tintColor = Color.WHITE;
    public final Drawable bodyDrawable;

    public BubbleBackground(Context context) {
        this.bodyDrawable = ContextCompat.getDrawable(context, 2131230839);
        this.arrowDrawable = ContextCompat.getDrawable(context, 2131230840);
    }

    @Override
    public void draw(Canvas canvas) {
        bodyDrawable.draw(canvas);
        // SRC_IN tints only pixels the body already covers, so the colour takes the body's shape.
        // Drawing the arrow before this would tint the arrow too.
        canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
        arrowDrawable.draw(canvas);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Padding comes from the body alone; the arrow adds none.
        return bodyDrawable.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(Rect bounds) {
        bodyDrawable.setBounds(bounds);
        arrowDrawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        bodyDrawable.setBounds(left, top, right, bottom);
        arrowDrawable.setBounds(left, top, right, bottom);
    }
}
