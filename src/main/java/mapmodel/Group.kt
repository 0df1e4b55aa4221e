/*
 * Groups a mutable list of MixData entries under one header string.
 */
package mapmodel

data class Group(val header: String, val mixs: ArrayList<MixData>)
