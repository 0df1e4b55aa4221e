/*
 * AlertDialog builder preset with a padded, indeterminate progress bar as its only view; the back
 * key cannot dismiss it.
 */
package app.ui.dialog

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/** A dialog that only shows a spinning progress bar; the caller closes it when the work ends. */
class LoadingDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    init {
        // Converts 24 dp to pixels using the screen density, so a density of 3.0 gives 72 px;
        // toInt drops any fraction.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setView(ProgressBar(context).apply { setPadding(padding, padding, padding, padding) })
        setCancelable(false)
    }
}
