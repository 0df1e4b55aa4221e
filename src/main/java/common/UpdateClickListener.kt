package common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

/** Mode 0: "update now" opens the app's store page and leaves; mode 1: "later" leaves. */
class UpdateClickListener(private val mode: Int, private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (mode == 0) {
            val id = activity.packageName
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
            } catch (e: ActivityNotFoundException) {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$id")))
                } catch (ignored: ActivityNotFoundException) {
                }
            }
        }
        activity.finish()
    }
}
