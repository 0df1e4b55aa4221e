/*
 * Mutable line record with nullable title and align, a color and TimeLatLng points.
 */
package mapmodel

data class Line(var title: String?, val length: Double?, var color: Int, var align: String?, var points: ArrayList<TimeLatLng>)
