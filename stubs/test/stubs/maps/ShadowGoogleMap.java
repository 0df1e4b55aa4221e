/*
 * Every GoogleMap call not implemented here goes to the delegate built in create, which only
 * stores setX values and answers them back, so calls such as setMinZoomPreference change nothing
 * else.
 */
package stubs.maps;

// Stands in for Google Maps rendering under Robolectric: the GoogleMap that MapView hands out keeps its
// markers, polylines, tile overlays, camera, flags and listeners as plain objects; nothing is drawn.
// Camera listeners run on the main looper, as on a device. A test reads what the app drew through
// latest() / of(map) (markers(), polylines(), tileOverlays(), describe()) and acts as a user with
// clickMarker(marker) and userMovesCamera(update).

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(GoogleMap.class)
public class ShadowGoogleMap {
    private static final List<ShadowGoogleMap> MAPS = new ArrayList<>();
    private static Application mapsOf; // each test has its own Application, and starts with no maps

    @RealObject private GoogleMap map;
    private View view;
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<TileOverlay> tileOverlays = new ArrayList<>();
    private int ids;
    private GoogleMap.OnMarkerClickListener markerClick;
    private GoogleMap.OnCameraMoveStartedListener moveStarted;
    private GoogleMap.OnCameraMoveListener moving;
    private GoogleMap.OnCameraIdleListener idle;

    /** A new map for this view; flags (traffic, my location, map type, UiSettings...) live in the delegate. */
    static GoogleMap create(View view, CameraPosition start) {
        // ZoomControlsEnabled is not listed, so isZoomControlsEnabled starts false, though the
        // Maps SDK shows zoom controls by default.
        Object ui = bag(IUiSettingsDelegate.class, "CompassEnabled", true, "MyLocationButtonEnabled", true,
                "IndoorLevelPickerEnabled", true, "MapToolbarEnabled", true, "RotateGesturesEnabled", true,
                "ScrollGesturesEnabled", true, "ScrollGesturesEnabledDuringRotateOrZoom", true,
                "TiltGesturesEnabled", true, "ZoomGesturesEnabled", true);
        GoogleMap map = new GoogleMap((IGoogleMapDelegate) bag(IGoogleMapDelegate.class, "UiSettings", ui,
                "MapType", GoogleMap.MAP_TYPE_NORMAL, "BuildingsEnabled", true, "IndoorEnabled", true,
                "MinZoomLevel", 2f, "MaxZoomLevel", 21f));
        ShadowGoogleMap shadow = of(map);
        shadow.view = view;
        if (start != null) shadow.camera = start;
        maps().add(shadow);
        return map;
    }

    private static List<ShadowGoogleMap> maps() {
        if (mapsOf != RuntimeEnvironment.getApplication()) MAPS.clear();
        mapsOf = RuntimeEnvironment.getApplication();
        return MAPS;
    }

    /** The map handed out last in this test, or null. */
    public static ShadowGoogleMap latest() {
        return maps().isEmpty() ? null : MAPS.get(MAPS.size() - 1);
    }

    public static ShadowGoogleMap of(GoogleMap map) {
        return Shadow.extract(map);
    }

    public GoogleMap map() { return map; }
    public List<Marker> markers() { return new ArrayList<>(markers); }
    public List<Polyline> polylines() { return new ArrayList<>(polylines); }
    public List<TileOverlay> tileOverlays() { return new ArrayList<>(tileOverlays); }

    /** A user taps the marker: the app's listener runs; unless it consumes the tap, the info window opens and the camera centres on the marker. */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) throw new IllegalStateException("a user can't tap a marker the map doesn't show: " + marker.getId());
        if (markerClick != null && markerClick.onMarkerClick(marker)) return true;
        marker.showInfoWindow();
        move(CameraPosition.builder(camera).target(marker.getPosition()).build(), GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION, null);
        return false;
    }

    /** A user drags or pinches the map to where the update leads. */
    public void userMovesCamera(CameraUpdate update) {
        move(ShadowCameraUpdateFactory.apply(update, this), GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE, null);
    }

    /** What the map shows, one line per thing. */
    public String describe() {
        StringBuilder b = new StringBuilder("camera " + camera + "\n");
        for (Marker m : markers) b.append("marker ").append(m.getId()).append(m.isVisible() ? "" : " (hidden)")
                .append(m.getTitle() == null ? "" : " \"" + m.getTitle() + "\"").append(" at ").append(m.getPosition()).append(" tag ").append(m.getTag()).append('\n');
        for (Polyline p : polylines) b.append("polyline ").append(p.getId()).append(p.isVisible() ? "" : " (hidden)").append(" colour #")
                .append(Integer.toHexString(p.getColor())).append(' ').append(p.getPoints().size()).append(" points").append('\n');
        for (TileOverlay t : tileOverlays) b.append("tile overlay ").append(t.getId()).append(t.isVisible() ? "" : " (hidden)").append(" from ")
                .append(ShadowTileOverlay.of(t).getTileProvider().getClass().getSimpleName()).append('\n');
        return b.toString();
    }

    @Implementation protected Marker addMarker(MarkerOptions o) { return ShadowMarker.create(o, markers, "m" + ids++); }
    @Implementation protected Polyline addPolyline(PolylineOptions o) { return ShadowPolyline.create(o, polylines, "pl" + ids++); }
    @Implementation protected TileOverlay addTileOverlay(TileOverlayOptions o) { return ShadowTileOverlay.create(o, tileOverlays, "to" + ids++); }

    @Implementation
    protected void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    @Implementation protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener l) { markerClick = l; }
    @Implementation protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener l) { moveStarted = l; }
    @Implementation protected void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener l) { moving = l; }
    @Implementation protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener l) { idle = l; }

    @Implementation protected CameraPosition getCameraPosition() { return camera; }
    @Implementation protected void moveCamera(CameraUpdate u) { animateCamera(u, 0, null); }
    @Implementation protected void animateCamera(CameraUpdate u) { animateCamera(u, 0, null); }
    @Implementation protected void animateCamera(CameraUpdate u, GoogleMap.CancelableCallback done) { animateCamera(u, 0, done); }

    /**
     * durationMs is ignored, so nothing is spread over time and getCameraPosition already gives
     * the end camera during an animation.
     */
    @Implementation
    protected void animateCamera(CameraUpdate u, int durationMs, GoogleMap.CancelableCallback done) {
        move(ShadowCameraUpdateFactory.apply(u, this), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, done);
    }

    // The camera jumps at once; the listeners hear of it when the main looper runs, idle last.
    private void move(CameraPosition to, int reason, GoogleMap.CancelableCallback done) {
        // Zoom is always clamped to 2..21, whatever the map type or setMinZoomPreference /
        // setMaxZoomPreference, which bound it on a device.
        camera = new CameraPosition(to.target, Math.max(2f, Math.min(21f, to.zoom)), to.tilt, to.bearing);
        // Each listener runs at most once per move in one posted task; on a device onCameraMove
        // repeats during an animation, and CancelableCallback.onCancel is never called here even
        // when a new move cuts one short.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (moveStarted != null) moveStarted.onCameraMoveStarted(reason);
            if (moving != null) moving.onCameraMove();
            if (done != null) done.onFinish();
            if (idle != null) idle.onCameraIdle();
        });
    }

    float density() { return view.getResources().getDisplayMetrics().density; }
    int width() { return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels; }
    int height() { return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels; }

    /** A model object (Marker, Polyline, TileOverlay) whose shadow keeps its state; a call the shadow lacks fails. */
    static <T> T model(Class<T> type) {
        try {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                Class<?> delegate = c.getParameterTypes().length == 1 ? c.getParameterTypes()[0] : Object.class;
                if (!delegate.isInterface()) continue;
                c.setAccessible(true);
                return type.cast(c.newInstance(Proxy.newProxyInstance(delegate.getClassLoader(), new Class<?>[] {delegate}, (proxy, method, args) -> {
                    throw new UnsupportedOperationException(type.getSimpleName() + " call not kept by the Maps stand-in");
                })));
            }
            throw new IllegalStateException("no delegate constructor in " + type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // A delegate that keeps what setX stores and answers it from getX / isX; anything else does nothing
    // and answers zero, false or null.
    private static Object bag(Class<?> type, Object... start) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < start.length; i += 2) values.put((String) start[i], start[i + 1]);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> returns = method.getReturnType();
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            if (name.equals("toString")) return type.getSimpleName() + " stand-in";
            if (name.equals("setAllGesturesEnabled")) for (String g : new String[] {"Rotate", "Scroll", "Tilt", "Zoom"}) values.put(g + "GesturesEnabled", args[0]);
            if (name.startsWith("set") && args != null && args.length == 1) values.put(name.substring(3), args[0]);
            Object value = values.get(name.replaceFirst("^(is|get)", ""));
            if (value != null) return value;
            if (returns == boolean.class) return name.startsWith("set");
            return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : null;
        });
    }
}
