/*
 * Appends each JSON result to the shared list as text, preferred flag (false if absent) and token
 * (null if absent); a missing text throws.
 */
package app.webview

import org.json.JSONObject

class TokenCollectCallback(private val tokens: java.util.ArrayList<Triple<String, Boolean, String?>>) : (JSONObject) -> Unit {
    override fun invoke(result: JSONObject) {
        result.let {
            tokens.add(Triple(it.getString("text"), it.optBoolean("preferred"), it.optString("token", null)))
        }
    }
}
