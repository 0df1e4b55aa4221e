/*
 * Holds the last md5 seen; null means no reply has been handled yet.
 */
package app.messages

class MessageState {
    var md5: String? = null
}
