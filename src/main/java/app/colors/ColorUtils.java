/*
 * Resolves theme color attributes to ARGB ints, scales or blends alpha, and judges whether a color
 * is light. Both resolvers read a TypedValue and prefer its resource id, loading the color through
 * ContextCompat, and use the raw data only when the id is zero. isLight reuses one scratch XYZ
 * array per thread, so repeated calls allocate nothing after the first.
 */
package app.colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.resources.MaterialAttributes;

public final class ColorUtils {
    /**
     * Each thread gets its own three-slot buffer, so concurrent isLight calls never write into the
     * same array.
     */
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    public static final int resolveColor(int attr, View view) {
        TypedValue typedValue = MaterialAttributes.resolveTypedValueOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
        int resourceId = typedValue.resourceId;
        // A resource id of zero means the attribute holds a literal color in data rather than a
        // reference to a color resource.
        return resourceId != 0 ? ContextCompat.getColor(view.getContext(), resourceId) : typedValue.data;
    }

    public static final int scaleAlpha(int color, int alpha) {
        // Integer division truncates: a color with alpha 200 scaled by 128 gives 200*128/255 =
        // 100.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    public static final int resolveColorOrDefault(Context context, int attr, int defaultColor) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        // A null result, when the attribute cannot be resolved, yields defaultColor.
        if (typedValue == null) {
            return defaultColor;
        }
        int resourceId = typedValue.resourceId;
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : typedValue.data;
    }

    // Converts the color to CIE XYZ and treats a luminance (Y) above 50 as light.
    public static final boolean isLight(int color) {
        // Zero is fully transparent black, so it is judged dark without any math.
        if (color == 0) {
            return false;
        }
        ThreadLocal<double[]> threadLocal = TEMP_ARRAY;
        double[] xyz = threadLocal.get();
        if (xyz == null) {
            xyz = new double[3];
            threadLocal.set(xyz);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double r = red / 255.0d;
        // Undoes the sRGB gamma: values below 0.04045 scale linearly, and the rest follow the 2.4
        // power curve. Mid gray 128 gives 0.502, which becomes about 0.216.
        double rLinear = r < 0.04045d ? r / 12.92d : Math.pow((r + 0.055d) / 1.055d, 2.4d);
        double g = green / 255.0d;
        double gLinear = g < 0.04045d ? g / 12.92d : Math.pow((g + 0.055d) / 1.055d, 2.4d);
        double b = blue / 255.0d;
        double bLinear = b < 0.04045d ? b / 12.92d : Math.pow((b + 0.055d) / 1.055d, 2.4d);
        xyz[0] = ((bLinear * 0.1805d) + ((gLinear * 0.3576d) + (rLinear * 0.4124d))) * 100.0d;
        // The Y weights sum to 1, so white gives 100 and is light. Mid gray gives about 21.6,
        // below 50, so it is dark.
        xyz[1] = ((bLinear * 0.0722d) + ((gLinear * 0.7152d) + (rLinear * 0.2126d))) * 100.0d;
        xyz[2] = ((bLinear * 0.9505d) + ((gLinear * 0.1192d) + (rLinear * 0.0193d))) * 100.0d;
        return xyz[1] / 100.0d > 0.5d;
    }

    public static final int blendOverlay(int background, int overlay, float alphaFraction) {
        // The overlay's own alpha is multiplied by alphaFraction and rounded, then the overlay is
        // composited over the background. For example, 255 at 0.5 gives 127.5, which rounds to
        // 128.
        return androidx.core.graphics.ColorUtils.compositeColors(
                androidx.core.graphics.ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * alphaFraction)), background);
    }
}
