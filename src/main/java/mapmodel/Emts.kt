/*
 * Immutable value pairing a map LatLng position with a url string.
 */
package mapmodel

import com.google.android.gms.maps.model.LatLng

data class Emts(val latLng: LatLng, val url: String)
