/*
 * Connects the chat list to the home screen. It reports whether the list is at its bottom. On each
 * new message it either scrolls down and hides the new-messages bar, or shows the bar.
 */
package app.home

import android.content.Context
import app.helpers.AppUtils
import app.ui.adapter.MessageAdapter
import mapmodel.Message

class HomeMessageAdapter(private val fragment: HomeFragment,context: Context,dispatcher:ActionDispatcher) : MessageAdapter(context,dispatcher) {

    /**
     * True when the list cannot scroll past its last item; !! throws if this is called after
     * onDestroyView.
     */
    override fun isAtBottom(): Boolean =AppUtils.canScrollBelowLast(fragment.bottomViewBinding!!.messageList).not()
    /**
     * Scrolling to the bottom clears the flag; a message with an id other than -1 is passed on; id
     * -1 keeps the flag without a message.
     */
    override fun onMessageAdded(data: Message,scrollToBottom:Boolean){
        if(scrollToBottom){
            AppUtils.scrollToLast(fragment.bottomViewBinding!!.messageList)
            // Hiding happens whenever scrolling is asked for, whatever the id.
            fragment.updateBottomMessage(null, false)
        }
        else if(data.id !=-1){
            fragment.updateBottomMessage(data, true)
        }
        else{
            // updateBottomMessage then shows the generic new-message line if the bar was hidden.
            fragment.updateBottomMessage(null, true)
        }
    }
}
