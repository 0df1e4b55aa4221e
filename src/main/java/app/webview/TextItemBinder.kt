/*
 * Writes the item into the view's android.R.id.text1 TextView and returns that same view; without
 * that child, !! throws.
 */
package app.webview

import android.view.View
import android.widget.TextView

object TextItemBinder : (String, View) -> View {
                override fun invoke(item: String, view: View): View {
                    view.findViewById<TextView>(android.R.id.text1)!!.text = item
                    return view
                }
            }
