/*
 * Shows the update prompt unless the user skipped the current version; in that case block runs at
 * once and no dialog appears. The skip flag is keyed by versionName in a private preferences file,
 * so each new version asks again.
 */
package common

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.dialogs.DialogClickListener
import gps.godmaps.tw.R

/**
 * The optional-update prompt: "update now" goes to the store, "later" runs block, and "skip this
 * version" stores KEY_IS_SHOW_UPDATE_<versionName> = false (so it is not asked again) and runs block.
 */
fun Activity.showUpdateDialog(block: () -> Unit) {
    val version = packageManager.getPackageInfo(packageName, 0).versionName
    // The default of true means a version that was never skipped shows the dialog; only a stored
    // false skips it.
    if (!getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).getBoolean("KEY_IS_SHOW_UPDATE_$version", true)) {
        block()
        return
    }
    // Because the dialog cannot be cancelled, the user must pick one of the three buttons: update
    // leaves the screen, and the other two run block.
    AlertDialog.Builder(this)
        .setTitle(R.string.app_name)
        .setMessage(R.string.update_tip)
        .setPositiveButton(R.string.uptdate_now, UpdateClickListener(0, this))
        .setNegativeButton(R.string.later_try) { _, _ -> block() }
        .setNeutralButton(R.string.skip_this_version, DialogClickListener(this, 2, block))
        .setCancelable(false)
        .show()
}
