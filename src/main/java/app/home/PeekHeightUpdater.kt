/*
 * Sets the bottom sheet's peek height to the sheet root's measured height.
 */
package app.home

import android.widget.LinearLayout

class PeekHeightUpdater(layout:LinearLayout, private val owner:HomeFragment) : Runnable {
    override fun run() {
        owner.bottomSheetBehavior?.peekHeight=owner.bottomSheetBinding!!.root.height
    }
}
