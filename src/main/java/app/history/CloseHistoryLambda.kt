/*
 * Closes the history fragment's host when invoked, as a no-argument callback.
 */
package app.history

import app.helpers.AppUtils

class CloseHistoryLambda(
    private val history: HistoryFragment
) : Function0<Unit> {
    override fun invoke() {
        AppUtils.finishFragmentHost(history)
    }
}
