/*
 * The preferred renderer is ignored: even a LEGACY request is answered with LATEST.
 */
package stubs.maps;

// Stands in for Google Maps rendering under Robolectric: Maps' own start-up needs Google Play services,
// so initialize() reports success at once and hands the LATEST renderer to the callback.

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapsInitializer.class)
public class ShadowMapsInitializer {
    // initialize(Context) calls this one with no renderer and no callback.
    @Implementation
    protected static int initialize(Context context, MapsInitializer.Renderer preferred, OnMapsSdkInitializedCallback callback) {
        if (callback != null) callback.onMapsSdkInitialized(MapsInitializer.Renderer.LATEST);
        return ConnectionResult.SUCCESS;
    }
}
