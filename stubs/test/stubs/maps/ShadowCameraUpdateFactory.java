/*
 * Updates are made even before MapsInitializer has run, where the real CameraUpdateFactory throws
 * because it is not initialized.
 */
package stubs.maps;

// Stands in for Google Maps rendering under Robolectric: a CameraUpdate is a plain function from the
// map's current camera to the next one, which the stand-in GoogleMap applies in moveCamera / animateCamera.

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.lang.reflect.Constructor;
import java.util.function.Function;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {
    @Implementation protected static CameraUpdate newCameraPosition(CameraPosition p) { return update(m -> p); }
    @Implementation protected static CameraUpdate newLatLng(LatLng target) { return update(m -> at(m, target, m.camera.zoom)); }
    @Implementation protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return update(m -> at(m, target, zoom)); }
    @Implementation protected static CameraUpdate zoomTo(float zoom) { return update(m -> at(m, m.camera.target, zoom)); }
    @Implementation protected static CameraUpdate zoomBy(float by) { return update(m -> at(m, m.camera.target, m.camera.zoom + by)); }
    @Implementation protected static CameraUpdate zoomIn() { return zoomBy(1); }
    @Implementation protected static CameraUpdate zoomOut() { return zoomBy(-1); }

    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Before layout, the map's size falls back to the screen's (ShadowGoogleMap.width/height),
        // where a device throws because the map size is still 0.
        return update(m -> fit(m, bounds, m.width(), m.height(), padding));
    }

    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return update(m -> fit(m, bounds, width, height, padding));
    }

    /** The camera the update gives when applied to this map. */
    @SuppressWarnings("unchecked")
    static CameraPosition apply(CameraUpdate update, ShadowGoogleMap map) {
        return ((Function<ShadowGoogleMap, CameraPosition>) ObjectWrapper.unwrap(update.zza())).apply(map);
    }

    private static CameraUpdate update(Function<ShadowGoogleMap, CameraPosition> move) {
        try {
            Constructor<CameraUpdate> c = CameraUpdate.class.getDeclaredConstructor(IObjectWrapper.class);
            c.setAccessible(true);
            return c.newInstance(ObjectWrapper.wrap(move));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static CameraPosition at(ShadowGoogleMap m, LatLng target, float zoom) {
        return CameraPosition.builder(m.camera).target(target).zoom(zoom).build();
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    // The largest zoom that shows the whole box inside the padded size, centred on it, north up.
    private static CameraPosition fit(ShadowGoogleMap m, LatLngBounds b, int width, int height, int padding) {
        double lng = b.northeast.longitude - b.southwest.longitude;
        double lat = Math.toDegrees(mercator(b.northeast.latitude) - mercator(b.southwest.latitude));
        double across = Math.max(1, width - 2 * padding) / m.density() * 360 / 256 / (lng < 0 ? lng + 360 : lng);
        double down = Math.max(1, height - 2 * padding) / m.density() * 360 / 256 / lat;
        return new CameraPosition(b.getCenter(), (float) (Math.log(Math.min(across, down)) / Math.log(2)), 0, 0);
    }
}
