package app.webview

import android.view.View
import android.widget.TextView

object TextItemRenderer : (String, View) -> View {
                override fun invoke(item: String, view: View): View {
                    // Sets the item into android.R.id.text1 and returns the passed view unchanged.
                    view.findViewById<TextView>(android.R.id.text1)!!.text = item
                    return view
                }
            }
