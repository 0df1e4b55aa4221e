/*
 * Dialog listener for the update prompt. Both modes finish the activity, and mode 0 first opens
 * this app's store page through openRating.
 */
package common

import android.app.Activity
import android.content.DialogInterface
import app.utils.openRating

/** Mode 0: "update now" opens the app's store page and leaves; mode 1: "later" leaves. */
class UpdateClickListener(private val mode: Int, private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (mode == 0) activity.openRating(null)
        activity.finish()
    }
}
