package app.home

import mapmodel.MixData

class VideoSelectHandler(private val fragment: HomeFragment): (Int,Any)->Any?{
    /**
     * which is ignored; info must be MixData or the cast throws.
     */
    override fun invoke(which: Int, info:Any) {
        info as MixData
        info.vid?.let {
            fragment.linkHandler?.showVideo(fragment,it, info.ref)
        }
    }

}
