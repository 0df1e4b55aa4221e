/*
 * Long-press handler that wraps the message and the pressed view in a MessageEntry for the
 * adapter. Returning true consumes the press, so no ordinary click follows.
 */
package app.ui.adapter

import android.view.View
import mapmodel.Message

/** A long press on a message row hands the message and its row view to onItemClick. */
class MessageLongClickListener(private val adapter: MessageAdapter, private val msg: Message) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.onItemClick(MessageAdapter.MessageItem.MessageEntry(msg, v))
        return true
    }
}
