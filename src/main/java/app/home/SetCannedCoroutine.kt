/*
 * Saves a message's text as a canned message. A loading dialog is shown while CreateCannedRequest
 * runs on the IO dispatcher, then the dialog is dismissed and a toast reports the result, so
 * invoke must be called on the main thread.
 */
package app.home

import app.dialogs.toToast
import logging.AppLog
import app.ui.adapter.MessageAdapter
import app.ui.dialog.LoadingDialogBuilder
import api.CreateCannedRequest
import gps.godmaps.tw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

internal class SetCannedCoroutine(private val fragment: HomeFragment, private val entry: MessageAdapter.MessageItem.MessageEntry) {
    suspend operator fun invoke() {
        val loadingDialog = LoadingDialogBuilder(fragment.requireContext()).show()
        val response = withContext(Dispatchers.IO) {
            CreateCannedRequest(fragment.requireContext(), entry.msg.text).invoke()
        }
        AppLog.d("HomeFragment", "${response?.code} ")
        loadingDialog.dismiss()
        // Only an exact 200 counts as success; a null response or any other code, 201 included,
        // shows the failure toast.
        if (response?.code == HttpURLConnection.HTTP_OK) {
            fragment.getString(R.string.setCannedSuccess).toToast(fragment.requireContext()).show()
        } else {
            fragment.getString(R.string.setCannedFailed).toToast(fragment.requireContext()).show()
        }
    }
}
