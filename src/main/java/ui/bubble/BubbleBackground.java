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

import gps.godmaps.tw.R;

/**
 * Paints the bubble's mask, tints it with tintColor, then paints its shadow outline on top. Both
 * children always share this drawable's bounds.
 */
public final class BubbleBackground extends Drawable {
    public final Drawable shadowDrawable;

    public int tintColor = Color.WHITE;
    public final Drawable maskDrawable;

    public BubbleBackground(Context context) {
        this.maskDrawable = ContextCompat.getDrawable(context, R.drawable.amu_bubble_mask);
        this.shadowDrawable = ContextCompat.getDrawable(context, R.drawable.amu_bubble_shadow);
    }

    @Override
    public void draw(Canvas canvas) {
        maskDrawable.draw(canvas);
        // SRC_IN tints only pixels the mask already covers, so the colour takes the bubble's shape.
        // Drawing the shadow before this would tint the outline too.
        canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
        shadowDrawable.draw(canvas);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Padding comes from the mask alone; the shadow adds none.
        return maskDrawable.getPadding(padding);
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
        maskDrawable.setBounds(bounds);
        shadowDrawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        maskDrawable.setBounds(left, top, right, bottom);
        shadowDrawable.setBounds(left, top, right, bottom);
    }
}
