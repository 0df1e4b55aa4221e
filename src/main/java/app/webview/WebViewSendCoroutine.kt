package app.webview

import android.text.TextUtils

class WebViewSendCoroutine(private val action: WebViewFragment.Action, private val self: WebViewFragment) : suspend (String) -> Unit {
    override suspend fun invoke(result: String) {
        action as WebViewFragment.Action.AlertInput
        // Nothing loads without a token; otherwise the URL is the token and result joined by "|".
        if (!TextUtils.isEmpty(action.token)) {
            self.sendToPage(action.token + "|" + result)
        }
    }
}
