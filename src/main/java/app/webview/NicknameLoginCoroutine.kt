/*
 * Checks the nickname, showing a prompt dialog and returning false when it is empty. Otherwise it
 * sends the nickname through ApiProcessor.updateDevice with a null second argument and returns the
 * first member of the result.
 */
package app.webview

import android.text.TextUtils
import api.ApiProcessor
import app.dialogs.toDialog
import gps.godmaps.tw.R

class NicknameLoginCoroutine(private val fragment: WebViewFragment, val nickname: String) {
        suspend operator fun invoke(): Boolean {
            if (TextUtils.isEmpty(nickname)) {
                fragment.getString(R.string.input_nickname).toDialog(
                    fragment.requireContext()
                ).show()
                return false
            }
            val result =
                ApiProcessor.updateDevice(fragment.requireContext(), null, nickname)
            // Only an IOException becomes false; other errors still propagate.
            return result.first
        }
    }
