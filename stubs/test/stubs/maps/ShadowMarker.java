/*
 * Snippet, alpha, rotation, flat and draggable are not copied from the options, so reading them
 * back ends in the delegate proxy's UnsupportedOperationException.
 */
package stubs.maps;

// Stands in for Google Maps rendering under Robolectric: a Marker is a plain record of what the app set
// (from its MarkerOptions and later calls), live on its map until remove() or GoogleMap.clear().

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(Marker.class)
public class ShadowMarker {
    @RealObject private Marker marker;
    private List<Marker> live;
    private String id, title;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object tag;
    private boolean visible, infoWindowShown;
    private float zIndex, anchorU, anchorV;

    static Marker create(MarkerOptions o, List<Marker> live, String id) {
        if (o.getPosition() == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        Marker marker = ShadowGoogleMap.model(Marker.class);
        ShadowMarker s = of(marker);
        s.live = live;
        s.id = id;
        s.position = o.getPosition();
        s.title = o.getTitle();
        s.icon = o.getIcon();
        s.visible = o.isVisible();
        s.zIndex = o.getZIndex();
        s.anchorU = o.getAnchorU();
        s.anchorV = o.getAnchorV();
        live.add(marker);
        return marker;
    }

    public static ShadowMarker of(Marker marker) {
        return Shadow.extract(marker);
    }

    /** The icon last given; ShadowBitmapDescriptorFactory.sourceOf(icon) tells what it was made from. */
    public BitmapDescriptor getIcon() { return icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    /** On its map: not removed, not cleared. */
    public boolean isLive() { return live.contains(marker); }

    @Implementation protected String getId() { return id; }
    @Implementation protected LatLng getPosition() { return position; }
    /**
     * Accepts null here, while the Maps SDK's Marker rejects a null position with
     * IllegalArgumentException, as create does.
     */
    @Implementation protected void setPosition(LatLng p) { position = p; }
    @Implementation protected String getTitle() { return title; }
    @Implementation protected void setTitle(String t) { title = t; }
    @Implementation protected void setIcon(BitmapDescriptor i) { icon = i; }
    @Implementation protected Object getTag() { return tag; }
    @Implementation protected void setTag(Object t) { tag = t; }
    @Implementation protected boolean isVisible() { return visible; }
    @Implementation protected void setVisible(boolean v) { visible = v; infoWindowShown &= v; }
    @Implementation protected float getZIndex() { return zIndex; }
    @Implementation protected void setZIndex(float z) { zIndex = z; }
    @Implementation protected void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    @Implementation protected boolean isInfoWindowShown() { return infoWindowShown; }
    @Implementation protected void hideInfoWindow() { infoWindowShown = false; }

    // One info window at a time, and only on a shown marker.
    @Implementation
    protected void showInfoWindow() {
        if (!visible || !isLive()) return;
        for (Marker m : live) of(m).infoWindowShown = false;
        infoWindowShown = true;
    }

    @Implementation
    protected void remove() {
        live.remove(marker);
        infoWindowShown = false;
    }

    @Implementation public boolean equals(Object o) { return o == marker; }
    @Implementation public int hashCode() { return System.identityHashCode(marker); }
}
