/*
 * Forwards a tap on a MixAdapter row to onItemClick with that position's MixData.
 */
package app.ui.adapter

import android.view.View
import mapmodel.MixData

class MixClickListener(val adapter: MixAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onItemClick(adapter.items[position] as MixData)
    }

}
