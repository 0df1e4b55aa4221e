/*
 * Sends a chat message at once when a nickname is saved in shared preferences. Otherwise it opens
 * an input dialog that asks for one. With a nickname, the send button is disabled and the message
 * goes out through the view model's scope. The dialog's confirm action passes the entered text to
 * sendChatCoroutine.
 */
package app.home

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.home.vm.sendText
import app.profile.InputDialogFragment
import gps.godmaps.tw.R
import kotlinx.coroutines.launch

class NicknamePrompt(
    val fragment: HomeFragment,
    val message: String
) : () -> Unit {
    override fun invoke() {
        val prefs = fragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
        val savedName = prefs.getString("KEY_name", null)
        // A saved empty string is treated the same as no saved value, so the nickname dialog opens
        // in that case too.
        if (savedName != null && !TextUtils.isEmpty(savedName)) {
            fragment.inputBinding!!.sendButton.setEnabled(false)
            val vm = fragment.viewModel
            // The context is read before launch, so the coroutine keeps using it even if the
            // fragment detaches while sending.
            val context = fragment.requireContext()
            vm.viewModelScope.launch { vm.sendText(context, message) }
        } else {
            // No nickname stored yet, so ask for one first
            val fragmentManager = fragment.childFragmentManager
            val title = fragment.getString(R.string.nickName)
            val hint = fragment.getString(R.string.input_nickname)
            val confirmAction: suspend (String) -> Unit = { text -> fragment.sendChatCoroutine(text) }
            val dialog = InputDialogFragment()
            dialog.title = title
            dialog.hint = hint
            dialog.message = null
            dialog.initialText = null
            dialog.onConfirm = confirmAction
            dialog.show(fragmentManager, null)
        }
    }
}
