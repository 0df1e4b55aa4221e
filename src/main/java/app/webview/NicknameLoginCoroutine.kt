package app.webview

import android.text.TextUtils
import api.ApiProcessor
import app.dialogs.createConfirmDialog
import gps.godmaps.tw.R

class NicknameLoginCoroutine(private val self: WebViewFragment, val nickname: String) {
        suspend operator fun invoke(): Boolean {
            // An empty nickname shows a prompt and sends no request.
            if (TextUtils.isEmpty(nickname)) {
                createConfirmDialog(
                    self.getString(R.string.input_nickname),
                    self.requireContext()
                ).show()
                return false
            }
            val result =
                ApiProcessor.updateDevice(self.requireContext(), nickname = nickname)
            // A failed update rethrows its error rather than returning false.
            return result.getOrThrow()
        }
    }
