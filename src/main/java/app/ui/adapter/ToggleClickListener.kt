/*
 * Click listener whose mode picks both the action and how target is cast. A mode other than 0 or 7
 * does nothing, and a target of the wrong type for its mode throws ClassCastException on click.
 */
package app.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import app.helpers.AppUtils

/**
 * Mode 0: the chat rules row's "view all" (target MessageAdapter). Mode 7: a toolbar's back
 * button (target the Fragment), which pops it or closes its screen.
 */
class ToggleClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> (target as MessageAdapter).onItemClick(MessageAdapter.MessageItem.ShowRules)
            7 -> AppUtils.finishFragmentHost(target as Fragment)
        }
    }
}
