/*
 * Map setup and camera helpers, with moveTo as an extension shortcut for moveCamera. moveCamera
 * keeps the current zoom when it is already closer than street level and raises it to 15
 * otherwise.
 */
package camera

import android.content.Context
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * Camera helpers shared by the home map and its marker helper.
 */
object CameraUtils {
    /** Closest zoom a jump starts from, so a move from the world view lands on the streets. */
    private const val STREET_ZOOM = 15f

    /** Plain street map without indoor floors; the home screen adds its own controls. */
    @JvmStatic
    fun setupMap(context: Context, map: GoogleMap) {
        map.mapType = GoogleMap.MAP_TYPE_NORMAL
        map.isIndoorEnabled = false
    }

    /** Centres the camera on latLng, zooming in to street level when the map is zoomed further out. */
    @JvmStatic
    fun moveCamera(map: GoogleMap, latLng: LatLng, animate: Boolean) {
        // coerceAtLeast takes the larger of the two values: from zoom 4 the jump lands at 15,
        // while a map at 18 stays at 18.
        val zoom = map.cameraPosition.zoom.coerceAtLeast(STREET_ZOOM)
        val update = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        // animateCamera eases the move over time, while moveCamera applies it at once.
        if (animate) map.animateCamera(update) else map.moveCamera(update)
    }
}

fun GoogleMap.moveTo(latLng: LatLng, animate: Boolean) = CameraUtils.moveCamera(this, latLng, animate)
