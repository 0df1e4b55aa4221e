/*
 * Receives the result of evaluateJavascript, a JSON-encoded string or null, and only logs it at
 * debug level.
 */
package app.webview

import android.webkit.ValueCallback
import logging.AppLog

/** Logs what the page's script returned. */
class JsResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        AppLog.d("WebViewFragment", "evaluateJavascript $value")
    }
}
