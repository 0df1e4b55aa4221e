/*
 * Adapter that shows an array of items in the platform's one-line text rows, inflating a row only
 * when no recycled view is given, and lets TextItemBinder fill each row with its item.
 */
package app.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.webview.TextItemBinder

class SimpleListAdapter(
    context: Context,
    val items: Array<Any>
) : ArrayAdapter<Any>(
    context,
    android.R.layout.simple_list_item_1,
    items
) {
    private val layoutRes = android.R.layout.simple_list_item_1
    /**
     * The cast checks only that TextItemBinder is a two-argument function, since its parameter
     * types are erased.
     */
    private val callback: (Any, View) -> View =
            TextItemBinder as (Any, View) -> View

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {

        var view: View? = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        }
        callback.invoke(items[position], view)
        return view
    }
}
