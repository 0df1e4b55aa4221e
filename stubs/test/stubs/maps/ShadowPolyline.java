/*
 * Clickable, geodesic and pattern are not copied from the options, so reading them back ends in
 * the delegate proxy's UnsupportedOperationException.
 */
package stubs.maps;

// Stands in for Google Maps rendering under Robolectric: a Polyline is a plain record of what the app set
// (from its PolylineOptions and later calls), live on its map until remove() or GoogleMap.clear().

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(Polyline.class)
public class ShadowPolyline {
    @RealObject private Polyline polyline;
    private List<Polyline> live;
    private String id;
    private List<LatLng> points;
    private Cap startCap, endCap;
    private Object tag;
    private int color, jointType;
    private float width, zIndex;
    private boolean visible;

    static Polyline create(PolylineOptions o, List<Polyline> live, String id) {
        Polyline polyline = ShadowGoogleMap.model(Polyline.class);
        ShadowPolyline s = Shadow.extract(polyline);
        s.live = live;
        s.id = id;
        s.points = new ArrayList<>(o.getPoints());
        s.startCap = o.getStartCap();
        s.endCap = o.getEndCap();
        s.color = o.getColor();
        s.jointType = o.getJointType();
        s.width = o.getWidth();
        s.zIndex = o.getZIndex();
        s.visible = o.isVisible();
        live.add(polyline);
        return polyline;
    }

    @Implementation protected String getId() { return id; }
    @Implementation protected List<LatLng> getPoints() { return new ArrayList<>(points); }
    @Implementation protected void setPoints(List<LatLng> p) { points = new ArrayList<>(p); }
    @Implementation protected Cap getStartCap() { return startCap; }
    @Implementation protected void setStartCap(Cap c) { startCap = c; }
    @Implementation protected Cap getEndCap() { return endCap; }
    @Implementation protected void setEndCap(Cap c) { endCap = c; }
    @Implementation protected Object getTag() { return tag; }
    @Implementation protected void setTag(Object t) { tag = t; }
    @Implementation protected int getColor() { return color; }
    @Implementation protected void setColor(int c) { color = c; }
    @Implementation protected int getJointType() { return jointType; }
    @Implementation protected void setJointType(int j) { jointType = j; }
    @Implementation protected float getWidth() { return width; }
    @Implementation protected void setWidth(float w) { width = w; }
    @Implementation protected float getZIndex() { return zIndex; }
    @Implementation protected void setZIndex(float z) { zIndex = z; }
    @Implementation protected boolean isVisible() { return visible; }
    @Implementation protected void setVisible(boolean v) { visible = v; }
    @Implementation protected void remove() { live.remove(polyline); }
    @Implementation public boolean equals(Object o) { return o == polyline; }
    @Implementation public int hashCode() { return System.identityHashCode(polyline); }
}
