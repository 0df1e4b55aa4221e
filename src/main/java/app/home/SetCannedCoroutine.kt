package app.home

import app.dialogs.toToast
import logging.AppLog
import app.ui.adapter.MessageAdapter
import app.ui.dialog.LoadingDialogBuilder
import api.CreateCannedRequest
import gps.godmaps.tw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetCannedCoroutine(private val self: HomeFragment, private val holder: MessageAdapter.MessageItem.MessageEntry) {
    suspend operator fun invoke() {
        val loadingDialog = LoadingDialogBuilder(self.requireContext()).show()
        // The network call runs on IO. The dialog is dismissed afterwards, back on the caller's
        // context.
        val response = withContext(Dispatchers.IO) {
            CreateCannedRequest(self.requireContext(), holder.msg.text).invoke()
        }
        AppLog.d("HomeFragment", "${response?.code} ")
        loadingDialog.dismiss()
        // Only code 200 counts as success. A null response shows the failure toast.
        if (response?.code == 200) {
            self.getString(R.string.setCannedSuccess).toToast(self.requireContext()).show()
        } else {
            self.getString(R.string.setCannedFailed).toToast(self.requireContext()).show()
        }
    }
}
