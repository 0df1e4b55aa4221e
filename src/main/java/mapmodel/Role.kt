/*
 * Immutable pair of an icon string and a title, referenced by Message.
 */
package mapmodel

data class Role(val icon: String, val title: String)
