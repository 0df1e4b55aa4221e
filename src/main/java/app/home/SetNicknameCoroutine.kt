/*
 * Checks a nickname and submits it through ApiProcessor.updateDevice. A loading dialog is shown
 * during the request and a result dialog afterwards.
 */
package app.home

import android.text.TextUtils
import api.ApiProcessor
import app.dialogs.toDialog
import gps.godmaps.tw.R
import app.ui.dialog.LoadingDialogBuilder

// Sends the new nickname and reports the result; blank input only shows a hint
suspend fun setNickname(fragment: HomeFragment, nickname: String) {
    // The trim applies only to this check: "  " counts as empty, but a valid nickname is sent
    // untrimmed.
    if (TextUtils.isEmpty(nickname.trim())) {
        val message = fragment.getString(R.string.input_nickname)
        val confirmDialog = message.toDialog(
            context = fragment.requireContext()
        )
        confirmDialog.show()
    } else {
        val loadingDialog = LoadingDialogBuilder(fragment.requireContext()).show()
        // The pair's first value is the success flag, and its second is the text shown when the
        // update fails.
        val resultPair = ApiProcessor.updateDevice(fragment.requireContext(), null, nickname)
        loadingDialog.cancel()
        val success = resultPair.first
        val content = if (success) {
            fragment.getString(R.string.setting_success)
        } else {
            resultPair.second
        }
        val confirmDialog = content.toDialog(
            context = fragment.requireContext()
        )
        confirmDialog.show()
    }
}
