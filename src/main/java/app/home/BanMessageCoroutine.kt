/*
 * Bans or deletes one message in the home screen's list. After checking the reason is not blank,
 * it shows a loading dialog and sends DeleteMessageRequest on the IO dispatcher. It then stores
 * the message id as banned in shared preferences, removes the message's row from the
 * MessageAdapter and shows a toast with the outcome. It shows dialogs and changes views, so invoke
 * must run on the main thread.
 */
package app.home

import android.content.Context
import android.text.TextUtils
import app.dialogs.toToast
import app.ui.adapter.MessageAdapter
import app.ui.dialog.LoadingDialogBuilder
import app.dialogs.toDialog
import api.DeleteMessageRequest
import gps.godmaps.tw.R
import mapmodel.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BanMessageCoroutine(
    private val fragment: HomeFragment,
    private val message: Message,
    private val reason: String,
    private val successText: String
) {
    suspend operator fun invoke() {
        // A blank reason such as "  " shows a dialog and returns before any request is sent.
        if (reason.trim().isEmpty()) {
            fragment.getString(R.string.please_give_reason).toDialog(fragment.requireContext()).show()
            return
        }
        val dialog = LoadingDialogBuilder(fragment.requireContext()).show()
        // The ban is recorded and the row removed whatever the request returns; the toast tells
        // whether the server accepted it.
        val response = withContext(Dispatchers.IO) {
            DeleteMessageRequest(message.id, fragment.requireContext(), reason).invoke()
        }
        dialog.cancel()
        // If the list's adapter is not a MessageAdapter, neither the stored ids nor the list
        // change, but the toast is still shown.
        val adapter = fragment.bottomViewBinding!!.messageList.adapter as? MessageAdapter
        if (adapter != null) {
            val context = adapter.context
            val id = message.id
            // Banned ids are kept as one comma-separated string: a stored "12,40" and id 7 give
            // "12,40,7", and an empty value gives "7".
            val sp = context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
            var ids = sp.getString("KEY_BAN_MSG", "") ?: ""
            with(sp.edit()) {
                putString(
                    "KEY_BAN_MSG",
                    if (TextUtils.isEmpty(ids)) {
                        id.toString()
                    } else {
                        "$ids,$id"
                    }
                ).commit()
            }
            // The index is -1 when the message is no longer in the list, and then nothing is
            // removed.
            val index = adapter.data.indexOf(message)
            if (index != -1) {
                adapter.data.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
        (if (response?.isSuccessful == true) successText else fragment.getString(R.string.ban_failed))
            .toToast(fragment.requireContext()).show()
    }
}
