/*
 * Whenever the message list's scroll state changes, tells the fragment whether the list can still
 * scroll below its last item.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils

class MessageScrollListener(private val fragment: HomeFragment): RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

    }
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Throws if bottomViewBinding is null.
        if(AppUtils.canScrollBelowLast(fragment.bottomViewBinding!!.messageList).not())
            fragment.updateBottomMessage(null,false)
        else
            fragment.updateBottomMessage(null,true)
    }
}
