/*
 * Shows the selected item's video through the fragment's link handler; skipped when vid or the
 * handler is null.
 */
package app.home

import mapmodel.MixData

class VideoSelectHandler(private val fragment: HomeFragment): (Int,MixData)->Unit{
    /**
     * which is ignored.
     */
    override fun invoke(which: Int, info:MixData) {
        info.vid?.let {
            fragment.linkHandler?.showVideo(fragment,it, info.ref)
        }
    }

}
