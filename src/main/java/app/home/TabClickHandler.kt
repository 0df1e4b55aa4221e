/*
 * Handles taps on the feature tabs in the bottom sheet; the type of the tab's MixData picks
 * between a video picker, a single video and the item's own action.
 */
package app.home

import android.view.View
import app.dialogs.toListDialog
import ext.performAction
import gps.godmaps.tw.R
import mapmodel.MixData

/**
 * Handed to TabAdapter in onViewCreated, which calls it with the tapped view and its data.
 */
class TabClickHandler(private val fragment: HomeFragment):(View,MixData)->Unit{
    override fun invoke(view:View, data: MixData) {
        when(data.type){
            // Type 9 carries a video list: shows a picker dialog, or nothing if videos is null.
            9->{
                // Picking a video goes to VideoSelectHandler; the dialog's positive button is
                // labelled cancel and only closes it.
                data.videos?.toTypedArray()?.let { array ->
                    array.toListDialog(fragment.requireContext(),R.layout.adapter_video_item,VideoItemBinder,VideoSelectHandler(fragment)).setTitle(data.title).setPositiveButton(R.string.cancel,null).show()
                }
            }
            // Type 6 plays its single video directly; skipped when vid is null.
            6->{
                data.vid?.let {
                    // data.ref is the fallback link, which showVideo uses when vid is empty.
                    fragment.linkHandler?.showVideo(fragment,it, data.ref)
                }
            }
            else->{
                // Every other type runs performAction with the hosting activity.
                data.performAction(fragment.requireActivity())
            }
        }
    }
}
