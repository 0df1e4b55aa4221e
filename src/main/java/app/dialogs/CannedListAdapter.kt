/*
 * List adapter that inflates layout_canned rows, reusing a recycled row when one is given, and
 * passes each item with its row to a CannedItemBinder that fills in the view.
 */
package app.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.home.CannedItemBinder
import gps.godmaps.tw.R

class CannedListAdapter(
    private val context: Context,
    val items: ArrayList<Any>,
    callback: CannedItemBinder
) : ArrayAdapter<Any>(context, R.layout.layout_canned, items)
{
    private val layoutRes = R.layout.layout_canned
    /**
     * Stored as a plain function type, so CannedItemBinder must be such a function.
     */
    private val callback: (Any, View) -> View = callback

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view: View? = convertView
        if (view == null)
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false)

        // The binder's returned view is ignored; the inflated or recycled row is returned.
        callback.invoke(items[position], view)
        return view
    }
}
