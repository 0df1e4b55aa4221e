/*
 * Immutable message record keyed by id and deviceId; length, avaterUrl and role may be null,
 * isHidden is a flag.
 */
package mapmodel

data class Message(val id: Int,
                   val deviceId: Int,
                   val name: String,
                   val text: String,
                   val isHidden: Boolean,
                   val time: Long,
                   val length: Double?,
                   val avaterUrl: String?,
                   val role: Role?)
