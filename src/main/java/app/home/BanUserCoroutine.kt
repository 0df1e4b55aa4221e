/*
 * Bans the device behind a chat message once a non-blank reason is given. The ban request runs on
 * the IO dispatcher while a loading dialog is shown, and a toast then reports the outcome. Control
 * returns to the caller's context before any view is touched.
 */
package app.home

import app.dialogs.toDialog
import app.dialogs.toToast
import app.ui.dialog.LoadingDialogBuilder
import api.DeleteDeviceMessageRequest
import gps.godmaps.tw.R
import mapmodel.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BanUserCoroutine(private val fragment: HomeFragment, private val message: Message, private val reason: String) {
    suspend operator fun invoke() {
        // Trimming first means a reason such as "   " counts as empty, so only the hint dialog
        // appears and no request is made.
        if (reason.trim().isEmpty()) {
            fragment.getString(R.string.please_give_reason).toDialog(fragment.requireContext()).show()
            return
        }
        val dialog = LoadingDialogBuilder(fragment.requireContext()).show()
        val response = withContext(Dispatchers.IO) {
            // Bans by deviceId. The list is left untouched; the toast tells whether the server
            // accepted the ban.
            DeleteDeviceMessageRequest(message.deviceId, fragment.requireContext(), reason).invoke()
        }
        dialog.cancel()
        // A null response counts as a failure, the same as one whose isSuccessful is false.
        fragment.getString(if (response?.isSuccessful == true) R.string.ban_success else R.string.ban_failed)
            .toToast(fragment.requireContext()).show()
    }
}
