/*
 * Calls the version endpoint on an IO thread and turns its reply into a StartupFlow.Result. A null
 * reply gives NoResponse. A 200 JSON reply is parsed, and an "upgrade" value of "must" gives
 * Failure. Otherwise the shared ApiProcessor.cache is emptied and refilled from the "api" object,
 * and Success carries the "close" object as text plus whether "upgrade" was "maybe". Any other
 * status, content type, missing body or malformed JSON gives Failure.
 */
package app.startup

import android.content.Context
import api.ApiProcessor
import app.startup.StartupFlow.Result.Failure
import app.startup.StartupFlow.Result.NoResponse
import app.startup.StartupFlow.Result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import logging.AppLog
import util.StreamUtils
import java.net.HttpURLConnection
import java.util.Locale

object CheckVersionFlow {

    suspend operator fun invoke(context: Context): StartupFlow.Result {
        return try {
            AppLog.d("StartupFlow", "checkVersion")
            val response = withContext(Dispatchers.IO) {
                ApiProcessor.getVersionApi(context)
            } ?: return NoResponse
            if (response.code == HttpURLConnection.HTTP_OK) {
                val type = response.header("content-type")?.lowercase(Locale.ROOT)
                // Only an exact match passes, so a type with parameters such as "application/json;
                // charset=utf-8" falls through to Failure.
                if (type == "application/json") {
                    val body = response.body ?: return Failure
                    val json = StreamUtils.readString(body.byteStream())
                    val result = JSONObject(json)
                    AppLog.d("StartupFlow", "result $result")
                    val close = result.optJSONObject("close")
                    AppLog.d("StartupFlow", "close " + close?.toString())
                    val upgrade = result.optString("upgrade")
                    if (upgrade == "must") {
                        return Failure
                    }
                    val isShowUpdate = upgrade == "maybe"
                    // The cache is cleared only after the forced-upgrade check, so a "must" reply
                    // keeps the old entries. A reply without an "api" object leaves the cache
                    // empty.
                    ApiProcessor.cache.clear()
                    val api = result.optJSONObject("api")
                    if (api != null) {
                        for (key in api.keys()) {
                            val value = api.getString(key)
                            AppLog.d("StartupFlow", "api $key $value")
                            ApiProcessor.cache.put(key, value)
                        }
                    }
                    // If there is no "close" object, closeData is null. The flag is false for any
                    // upgrade value other than "maybe", including an absent one.
                    return Success(close?.toString(), isShowUpdate)
                }
            }
            Failure
        } catch (e: JSONException) {
            Failure
        }
    }
}
