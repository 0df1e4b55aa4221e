/*
 * Wraps a mutable ArrayList of LatLng points; equality compares list contents.
 */
package mapmodel

import com.google.android.gms.maps.model.LatLng

data class Heatmap(val data: ArrayList<LatLng>)
