package ext

import android.app.Activity
import mapmodel.MixData
import util.StreamUtils

/** Opens what a feature tab or map marker links to, by its type (StreamUtils.open). */
fun MixData.performAction(activity: Activity) = StreamUtils.open(this, activity)
