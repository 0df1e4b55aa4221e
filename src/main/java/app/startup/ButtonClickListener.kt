/*
 * Click listener that passes its MixData and Activity to StreamUtils.open on every tap, whichever
 * view was clicked.
 */
package app.startup

import android.app.Activity
import android.view.View
import mapmodel.MixData
import util.StreamUtils

/** A close-screen button: opens its item. */
class ButtonClickListener(private val mixData: MixData, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        StreamUtils.open(mixData, activity)
    }
}
