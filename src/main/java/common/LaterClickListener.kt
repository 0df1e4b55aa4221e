/*
 * Dialog button listener that finishes the given activity on any click, whichever button was
 * pressed.
 */
package common

import android.app.Activity
import android.content.DialogInterface

/** "Later" on the forced-update dialog: the app can't go on, so the screen finishes. */
class LaterClickListener(private val mode: Int, private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.finish()
    }
}
