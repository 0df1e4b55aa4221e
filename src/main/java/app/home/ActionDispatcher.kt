/*
 * Forwards each message item callback to HomeFragment.handleEvent, passing along the fragment it
 * holds.
 */
package app.home

import app.ui.adapter.MessageAdapter

class ActionDispatcher(private val fragment: HomeFragment) : (MessageAdapter.MessageItem)->Unit {

    override fun invoke(item: MessageAdapter.MessageItem) {
        HomeFragment.handleEvent(fragment,item)
    }
}
