/*
 * Descriptors are made even before MapsInitializer has run, where the real BitmapDescriptorFactory
 * throws because it is not initialized.
 */
package stubs.maps;

// Stands in for Google Maps rendering under Robolectric: a BitmapDescriptor only remembers what it was
// made from (nothing is uploaded to a renderer), and a test reads that back with sourceOf(descriptor).

import android.graphics.Bitmap;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BitmapDescriptorFactory.class)
public class ShadowBitmapDescriptorFactory {
    /** What the descriptor was made from: the Bitmap, the drawable id (Integer) or the hue (Float). */
    public static Object sourceOf(BitmapDescriptor descriptor) {
        return descriptor == null ? null : ObjectWrapper.unwrap(descriptor.zza());
    }

    private static BitmapDescriptor of(Object source) {
        return new BitmapDescriptor(ObjectWrapper.wrap(source));
    }

    @Implementation protected static BitmapDescriptor fromBitmap(Bitmap image) { return of(image); }
    @Implementation protected static BitmapDescriptor fromResource(int resourceId) { return of(resourceId); }
    @Implementation protected static BitmapDescriptor defaultMarker() { return of(BitmapDescriptorFactory.HUE_RED); }
    @Implementation protected static BitmapDescriptor defaultMarker(float hue) { return of(hue); }
}
