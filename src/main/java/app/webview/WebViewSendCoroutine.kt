package app.webview

import android.text.TextUtils

class WebViewSendCoroutine(private val action: WebViewFragment.Action.AlertInput, private val fragment: WebViewFragment) : suspend (String) -> Unit {
    override suspend fun invoke(result: String) {
        // Nothing is sent without a token; otherwise the answer is the token and result joined by "|".
        if (!TextUtils.isEmpty(action.token)) {
            fragment.sendToPage(action.token + "|" + result)
        }
    }
}
