/*
 * A LatLngItem with an optional Long time; location also feeds base latLng.
 */
package mapmodel

import com.google.android.gms.maps.model.LatLng

data class TimeLatLng(val location: LatLng, val time: Long?): LatLngItem(location)
