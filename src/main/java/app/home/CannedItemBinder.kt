/*
 * Row binder for the canned-phrase list, handed to CannedListAdapter by the phrase dialog of
 * HomeFragment.
 */
package app.home

import android.view.View
import android.widget.TextView
import gps.godmaps.tw.R
import mapmodel.Canned

/**
 * Fills a layout_canned row with the phrase's name and text and returns the same view.
 */
object CannedItemBinder : (Any, View) -> View {

    override fun invoke(data: Any, view: View): View {
        // The cast throws for anything but a Canned; after it, data is smart-cast so its fields
        // can be read.
        data as Canned
        // !! fails fast if the row layout lacks the name or text id.
        view.findViewById<TextView>(R.id.name)!!.text = data.name
        view.findViewById<TextView>(R.id.text)!!.text = data.text
        return view
    }
}
