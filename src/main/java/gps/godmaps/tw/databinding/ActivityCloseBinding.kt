package gps.godmaps.tw.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The views of activity_close that CloseActivity keeps; recyclerView holds the item buttons. */
class ActivityCloseBinding(
    val root: View,
    val icon: ImageView,
    val recyclerView: LinearLayout,
    val tvMsg: TextView,
    val verText: TextView
)
