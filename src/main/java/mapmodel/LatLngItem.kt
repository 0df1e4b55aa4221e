/*
 * Open, non-data base holding one LatLng; TextLatLng and TimeLatLng extend it.
 */
package mapmodel

import com.google.android.gms.maps.model.LatLng

open class LatLngItem(val latLng: LatLng)
