/*
 * Keeps provider, visibility and z-index but not the options' transparency or fade-in, which
 * Google Maps applies; clearTileCache only counts calls, and remove only drops the overlay from
 * the live list.
 */
package stubs.maps;

// Stands in for Google Maps rendering under Robolectric: a TileOverlay keeps the app's TileProvider (a
// test can ask it for tiles, e.g. a HeatmapTileProvider's) and its settings; no tile is fetched by a map.

import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(TileOverlay.class)
public class ShadowTileOverlay {
    @RealObject private TileOverlay overlay;
    private List<TileOverlay> live;
    private String id;
    private TileProvider provider;
    private boolean visible;
    private float zIndex;
    private int cacheClears;

    static TileOverlay create(TileOverlayOptions o, List<TileOverlay> live, String id) {
        TileOverlay overlay = ShadowGoogleMap.model(TileOverlay.class);
        ShadowTileOverlay s = of(overlay);
        s.live = live;
        s.id = id;
        s.provider = o.getTileProvider();
        s.visible = o.isVisible();
        s.zIndex = o.getZIndex();
        live.add(overlay);
        return overlay;
    }

    public static ShadowTileOverlay of(TileOverlay overlay) {
        return Shadow.extract(overlay);
    }

    public TileProvider getTileProvider() { return provider; }
    /** How often the app asked for its tiles to be drawn again. */
    public int getCacheClears() { return cacheClears; }

    @Implementation protected String getId() { return id; }
    @Implementation protected void clearTileCache() { cacheClears++; }
    @Implementation protected boolean isVisible() { return visible; }
    @Implementation protected void setVisible(boolean v) { visible = v; }
    @Implementation protected float getZIndex() { return zIndex; }
    @Implementation protected void setZIndex(float z) { zIndex = z; }
    @Implementation protected void remove() { live.remove(overlay); }
    @Implementation public boolean equals(Object o) { return o == overlay; }
    @Implementation public int hashCode() { return System.identityHashCode(overlay); }
}
