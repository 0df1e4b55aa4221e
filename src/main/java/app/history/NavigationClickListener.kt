/*
 * Handles the navigation click on the history toolbar; any mode other than 0 does nothing.
 */
package app.history

import android.view.View
import app.helpers.AppUtils

/** mode 0: the toolbar's back button, which closes the history screen like CloseHistoryLambda. */
class NavigationClickListener(
    private val mode: Int,
    private val history: HistoryFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (mode == 0) AppUtils.finishFragmentHost(history)
    }
}
