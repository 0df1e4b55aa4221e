/*
 * Mutable record of a named, colored LatLng with an optional url.
 */
package mapmodel

import com.google.android.gms.maps.model.LatLng

data class Other(var name: String, var latLng: LatLng, var color: Int, val url: String?)
