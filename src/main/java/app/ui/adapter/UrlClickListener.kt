/*
 * Dispatches a click by mode, with first and second meaning different things in each mode. Mode 0
 * passes the clicked view to TabAdapter.onTabClick, and mode 1 wraps the url in ShowPhoto for the
 * adapter. Any other mode opens the url in a custom tab, and requireContext throws if the fragment
 * is detached.
 */
package app.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import app.helpers.AppUtils
import mapmodel.MixData

/**
 * One click listener for three sources, chosen by mode: 0 a tab (TabAdapter, MixData), 1 an
 * avatar (its url, MessageAdapter), else a link (its url, the Fragment that shows it).
 */
class UrlClickListener(private val first: Any?, private val mode: Int, private val second: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> (first as TabAdapter).onTabClick(v, second as MixData)
            1 -> (second as MessageAdapter).onItemClick(MessageAdapter.MessageItem.ShowPhoto(first as String))
            else -> AppUtils.openCustomTab((second as Fragment).requireContext(), first as String)
        }
    }
}
