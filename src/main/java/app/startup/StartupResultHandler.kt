/*
 * Turns each startup result into navigation or a blocking dialog on the main activity. On Success
 * it opens CloseActivity with the close data when there is any, otherwise HomeActivity, and then
 * finishes. With isShowUpdate, this waits until the update prompt's callback runs. Failure, Error
 * and NoResponse each show a dialog that cannot be cancelled, so its buttons decide what happens
 * next. A result that matches none of the four branches shows nothing.
 */
package app.startup

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import logging.AppLog
import common.LaterClickListener
import common.UpdateClickListener
import app.dialogs.toDialog
import gps.godmaps.tw.R
import gps.godmaps.tw.main.CloseActivity
import gps.godmaps.tw.main.MainActivity
import gps.godmaps.tw.main.home.HomeActivity
import kotlinx.coroutines.flow.FlowCollector
import app.profile.OptionDialogListener
import common.showUpdateDialog

class StartupResultHandler(private val activity: MainActivity) : FlowCollector<StartupFlow.Result> {
    override suspend fun emit(value: StartupFlow.Result) {
        if (value is StartupFlow.Result.Success) {
            AppLog.d("MainActivity", "startup finish")
            // The update case asks through the update prompt (showUpdateDialog); the other case starts the next screen
            // directly. Both finish this activity afterwards.
            if (value.isShowUpdate) {
                activity.showUpdateDialog {
                    // The close data travels under "bundle_key_data", which CloseActivity must
                    // read with the same key.
                    if (value.closeData != null) {
                        val intent = Intent(activity, CloseActivity::class.java)
                        intent.putExtra("bundle_key_data", value.closeData)
                        activity.startActivity(intent)
                    } else {
                        activity.startActivity(Intent(activity, HomeActivity::class.java))
                    }
                    activity.finish()
                }
            } else {
                if (value.closeData != null) {
                    val intent = Intent(activity, CloseActivity::class.java)
                    intent.putExtra("bundle_key_data", value.closeData)
                    activity.startActivity(intent)
                } else {
                    activity.startActivity(Intent(activity, HomeActivity::class.java))
                }
                activity.finish()
            }
        } else if (value is StartupFlow.Result.Failure) {
            AppLog.d("MainActivity", "AppUpdate")
            // Failure shows the forced-update tip with update-now and try-later buttons, and no
            // way to dismiss it otherwise.
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.foce_update_tip)
            builder.setPositiveButton(R.string.uptdate_now, UpdateClickListener(0, activity))
            builder.setNegativeButton(R.string.later_try, LaterClickListener(0, activity))
            builder.setCancelable(false)
            builder.create().show()
        } else if (value is StartupFlow.Result.Error) {
            // The message is the confirm string under the app name title, and confirming finishes
            // the activity.
            val dialog = activity.getString(R.string.confirm).toDialog(
                context = activity,
                title = activity.getString(R.string.app_name),
                onConfirm = { activity.finish() }
            )
            // Back and outside taps cannot dismiss it, so confirming is the only way out.
            dialog.setCancelable(false)
            dialog.show()
        } else if (value == StartupFlow.Result.NoResponse) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.network_error)
            builder.setPositiveButton(R.string.go_to_setting, OptionDialogListener(2, activity))
            builder.setNegativeButton(R.string.later_try, UpdateClickListener(1, activity))
            builder.setCancelable(false)
            builder.create().show()
        }
    }
}
