/*
 * A LatLngItem carrying text; location is handed to the base latLng.
 */
package mapmodel

import com.google.android.gms.maps.model.LatLng

data class TextLatLng(val location: LatLng, val text: String): LatLngItem(location)
