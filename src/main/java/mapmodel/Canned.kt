/*
 * Immutable value holding an id, a name, text and a Long time.
 */
package mapmodel

data class Canned(val id: Int, val name: String, val text: String, val time: Long)
