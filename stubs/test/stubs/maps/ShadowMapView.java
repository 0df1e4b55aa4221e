/*
 * A MapView made with GoogleMapOptions in code never sets options here, so its map starts at the
 * default camera instead of the options' camera.
 */
package stubs.maps;

// Stands in for Google Maps rendering under Robolectric: onCreate fills the MapView with a plain map-coloured
// surface and a hidden compass (tagged "GoogleMapCompass" in a RelativeLayout, as in the real view), and
// getMapAsync hands every callback, on the main looper, the view's one stand-in GoogleMap (ShadowGoogleMap).

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {
    @RealObject private MapView view;
    private GoogleMapOptions options;
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
        options = GoogleMapOptions.createFromAttributes(context, attrs);
        Shadow.invokeConstructor(MapView.class, view, ClassParameter.from(Context.class, context), ClassParameter.from(AttributeSet.class, attrs));
    }

    // As on a device, the map exists from onCreate on; callbacks asked for earlier wait for it.
    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        if (map != null) return;
        Context c = view.getContext();
        RelativeLayout frame = new RelativeLayout(c);
        View surface = new View(c);
        surface.setBackgroundColor(0xFFE5E3DF);
        frame.addView(surface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View compass = new View(c);
        compass.setTag("GoogleMapCompass");
        compass.setVisibility(View.GONE);
        int size = Math.round(48 * c.getResources().getDisplayMetrics().density);
        frame.addView(compass, new RelativeLayout.LayoutParams(size, size));
        view.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        map = ShadowGoogleMap.create(view, options == null ? null : options.getCamera());
        for (OnMapReadyCallback callback : waiting) getMapAsync(callback);
        waiting.clear();
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) waiting.add(callback);
        else new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
