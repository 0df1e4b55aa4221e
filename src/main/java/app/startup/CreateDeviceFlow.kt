/*
 * Registers the device on an IO thread and maps the reply to a StartupFlow.Result. A null reply
 * gives NoResponse. A 200 reply whose body parses as JSON is passed to saveDeviceInfo and gives
 * Success. Any other status or unparsable body gives Failure.
 */
package app.startup

import android.content.Context
import api.createDevice
import app.startup.StartupFlow.Result.Failure
import app.startup.StartupFlow.Result.NoResponse
import app.startup.StartupFlow.Result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import logging.AppLog
import util.StreamUtils
import utils.DeviceUtils.Companion.saveDeviceInfo
import java.net.HttpURLConnection

object CreateDeviceFlow {

    suspend operator fun invoke(context: Context): StartupFlow.Result {
        try {
            AppLog.d("StartupFlow", "checkDevice")
            val response = withContext(Dispatchers.IO) {
                createDevice(context)
            } ?: return NoResponse
            val code = response.code
            // A missing body becomes an empty string, which JSONObject rejects with a
            // JSONException, so a 200 reply with no body ends in Failure.
            val body = run {
                val data = response.body?.byteStream()
                if (data != null) StreamUtils.readString(data) else ""
            }
            AppLog.d("StartupFlow", "result ${response.code} $body")
            if (code == HttpURLConnection.HTTP_OK) {
                val result = JSONObject(body)
                AppLog.d("StartupFlow", result.toString())
                saveDeviceInfo(context, result)
                // This Success carries no data, because StartupFlow emits the version check's
                // result in its place.
                return Success()
            }
        } catch (e: JSONException) {
            // Ignore
        }
        return Failure
    }
}
