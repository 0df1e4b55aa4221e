/*
 * Bundles one path's lines, text markers, optional others and emts, and nullable position, length,
 * info, weather and center; only line is reassignable.
 */
package mapmodel

import com.google.android.gms.maps.model.LatLng

data class Path(val mazuLatLng: LatLng?,
                val length: Double?,
                val info: String?,
                val weather: Weather?,
                var line: ArrayList<Line>,
                val infos: ArrayList<TextLatLng>,
                val others: ArrayList<Other>?,
                val emts: ArrayList<Emts>?,
                val center: LatLng?)
