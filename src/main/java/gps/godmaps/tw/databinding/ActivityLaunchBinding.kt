package gps.godmaps.tw.databinding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of activity_lanuch that MainActivity keeps. */
class ActivityLaunchBinding(val root: ConstraintLayout, val icon: ImageView)
