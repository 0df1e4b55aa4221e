/*
 * Supplies the ordering used to sort chat messages; compareValuesBy compares time first and looks
 * at id only when two times are equal.
 */
package app.home.vm

import mapmodel.Message

/**
 * Oldest first by the message time; messages sent in the same second keep the server's id order.
 */
class MessageComparator : Comparator<Message> {
    override fun compare(a: Message, b: Message): Int {
        return compareValuesBy(a, b, { it.time }, { it.id })
    }
}
