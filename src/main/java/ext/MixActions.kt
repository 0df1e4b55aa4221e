package ext

import android.app.Activity
import android.text.TextUtils
import app.helpers.AppUtils
import mapmodel.MixData

/**
 * Opens what a feature tab or map marker links to: its url, or else its Facebook page. Video
 * types (6 and 9) are played by the home screen before this is reached.
 */
fun MixData.performAction(activity: Activity) {
    val link = url
    if (!TextUtils.isEmpty(link)) {
        AppUtils.openCustomTab(activity, link!!)
    } else if (!TextUtils.isEmpty(fbid)) {
        AppUtils.openFacebookLink(activity, 2, fbid!!, null)
    }
}
