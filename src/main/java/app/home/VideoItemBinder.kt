/*
 * Writes the item's title into the btVideo text view and returns the same view.
 */
package app.home

import android.view.View
import android.widget.TextView
import gps.godmaps.tw.R
import mapmodel.MixData

object VideoItemBinder : (MixData, View) -> View {

    override fun invoke(data: MixData, view: View): View {
        view.findViewById<TextView>(R.id.btVideo)!!.text=data.title
        return view
    }
}
