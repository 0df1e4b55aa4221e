/*
 * ApiProcessor sends the app's HTTP calls to the server, looking up each endpoint's URL by name in
 * a shared cache map and running every request on the IO dispatcher. Helpers build the request
 * headers (user agent, device location, bearer token), and updateDevice combines all three before
 * uploading a nickname and an optional avatar. When an endpoint name is not cached, its method
 * sends nothing and returns null or a failure pair. getVersionApi alone builds its URL from a
 * fixed base plus the app version rather than the cache. The Response objects returned by the get
 * methods are still open and must be closed by the caller.
 */
package api

import android.content.Context
import android.location.Location
import android.text.TextUtils
import gps.godmaps.tw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog
import app.dialogs.getRequest
import app.dialogs.putRequest
import app.helpers.AppUtils
import mapmodel.Canned
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.readAll
import utils.DeviceUtils
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection

object ApiProcessor {
    /**
     * Maps endpoint names such as "updateDevice" or "getCanned" to their URLs; a missing key makes
     * the matching request method return without sending anything.
     */
    var cache = HashMap<String, String>()
    /**
     * While this is null, addDeviceHeaders adds no location headers.
     */
    var lastLocation: Location? = null

    /**
     * Rounds to six decimal places, e.g. 121.5654177 becomes 121565417.7, rounds to 121565418, and
     * divides back to 121.565418.
     */
    fun roundTo6(value: Double): Double {
        val scale = 1e6
        return kotlin.math.round(value * scale) / scale
    }

    @JvmStatic
    fun getCached(urlKey: String): String? {
        return cache[urlKey]
    }

    /** True once a version file has filled the endpoint map. */
    fun hasCache(): Boolean = cache.isNotEmpty()

    /**
     * Adds the three location headers together or not at all; accuracy is sent unrounded.
     */
    fun addDeviceHeaders(builder: Headers.Builder) {
        lastLocation?.let { loc ->
            builder.add("Device-Lat", roundTo6(loc.latitude).toString())
            builder.add("Device-Lng", roundTo6(loc.longitude).toString())
            builder.add("Device-acc", loc.accuracy.toString())
        }
    }

    /**
     * Uses the first two entries of versionParts, so parts "3" and "12" give the header
     * "android/3.12".
     */
    fun addUserAgent(builder: Headers.Builder, context: Context) {
        val versions = DeviceUtils.versionParts(context)
        AppLog.d("ApiProcessor", "User-Agent android/${versions[0]}.${versions[1]}")
        builder.add("User-Agent", "android/${versions[0]}.${versions[1]}")
    }

    /**
     * Returns null when no token is stored or it is empty, so callers can stop before sending;
     * otherwise returns the same builder with the Authorization header added.
     */
    fun addAuthorization(builder: Headers.Builder, context: Context): Headers.Builder? {
        val prefs = context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
        val token = prefs.getString("KEY_token", null)
        AppLog.d("ApiProcessor", " Authorization Bearer <redacted>")
        return if (TextUtils.isEmpty(token)) {
            null
        } else {
            builder.add("Authorization", "Bearer $token")
        }
    }

    suspend fun updateDevice(context: Context, avatar: File? = null, nickname: String): Pair<Boolean, String> {
        return withContext(Dispatchers.IO) {
            try {
                // If no "updateDevice" URL is cached, the whole block yields false with the
                // setting_Failed message.
                getCached("updateDevice")?.let { url ->
                    val headers = Headers.Builder().let { b ->
                        addUserAgent(b, context)
                        addDeviceHeaders(b)
                        // A missing token ends the call here with a failure pair, before any body
                        // is built or request sent.
                        addAuthorization(b, context)?.build()
                            ?: return@withContext false to context.getString(R.string.setting_Failed)
                    }
                    // An avatar path whose file does not exist falls back silently to the
                    // name-only form body.
                    val body = if (avatar != null && avatar.exists()) {
                        MultipartBody.Builder().apply {
                            setType(MultipartBody.FORM)
                            addFormDataPart("name", nickname)
                            val fileBody = avatar.asRequestBody("image/jpeg".toMediaType())
                            addPart(MultipartBody.Part.createFormData("avatar", avatar.name, fileBody))
                        }.build()
                    } else {
                        FormBody.Builder().add("name", nickname).build()
                    }
                    putRequest(url, headers, body).use { resp ->
                        AppLog.d("ApiProcessor", "${resp.code} ${resp.message}")
                        // A 200 with a body saves the returned device info and succeeds; a 200
                        // without a body, and every code other than 200 and 401, falls through to
                        // the error reader below.
                        when (resp.code) {
                            HttpURLConnection.HTTP_OK -> {
                                resp.body?.byteStream()?.readAll()?.let { result ->
                                    val json = JSONObject(result)
                                    AppLog.d("ApiProcessor", json.toString())
                                    DeviceUtils.saveDeviceInfo(context, json)
                                    return@withContext true to context.getString(R.string.setting_success)
                                }
                            }
                            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                return@withContext false to context.getString(R.string.app_auth_failed)
                            }
                        }

                        // Message entries are joined with no separator, e.g. ["Name too
                        // long","Retry"] gives "Name too longRetry"; with no messages the failure
                        // pair carries an empty string.
                        val error = StringBuilder()
                        resp.body?.byteStream()?.readAll()?.let { result ->
                            val messages = JSONObject(result).optJSONArray("messages")
                            if (messages != null && messages.length() > 0) {
                                for (i in 0 until messages.length()) {
                                    error.append(messages.get(i) as String)
                                }
                            }
                        }
                        false to error.toString()
                    }
                } ?: (false to context.getString(R.string.setting_Failed))
            } catch (error: IOException) {
                false to context.getString(R.string.setting_Failed)
            } catch (error: JSONException) {
                // A body that is not JSON, such as a proxy's HTML error page.
                false to context.getString(R.string.setting_Failed)
            }
        }
    }

    suspend fun getCanned(): java.util.ArrayList<Canned>? {
        return withContext(Dispatchers.IO) {
            try {
                val url = getCached("getCanned")
                // Kotlin's use accepts a null Response, so a missing URL leads to a null result.
                url?.getRequest().use { response ->
                    if (response?.code == HttpURLConnection.HTTP_OK) {
                        val result = java.util.ArrayList<Canned>()
                        // A 200 with no body gives an empty list rather than null.
                        response.body?.byteStream()?.let { stream ->
                            AppUtils.forEachJson(JSONArray(stream.readAll())) { obj ->
                                val id = obj.getInt("id")
                                val label = obj.getString("name")
                                val text = obj.getString("text")
                                val at = obj.getLong("at")
                                result.add(Canned(id, label, text, at))
                            }
                        }
                        result
                    } else {
                        null
                    }
                }
            } catch (error: IOException) {
                null
            } catch (error: JSONException) {
                null
            }
        }
    }

    /**
     * Returns the response whatever its status code; only an IOException turns into null.
     */
    suspend fun getFeature(): Response? {
        return withContext(Dispatchers.IO) {
            try {
                getCached("getFeature")?.getRequest()
            } catch (error: IOException) {
                null
            }
        }
    }

    suspend fun getHeatmap(): Response? {
        return withContext(Dispatchers.IO) {
            try {
                getCached("getHeatmap")?.getRequest()
            } catch (error: IOException) {
                null
            }
        }
    }

    suspend fun getMessage(): Response? {
        return withContext(Dispatchers.IO) {
            try {
                getCached("getMessage")?.getRequest()
            } catch (error: IOException) {
                null
            }
        }
    }

    suspend fun getPath(): Response? {
        return withContext(Dispatchers.IO) {
            // Unlike the other getters, this one has no catch, so an IOException reaches the
            // caller.
            getCached("getPath")?.getRequest()
        }
    }

    suspend fun getVersionApi(context: Context): Response? {
        return withContext(Dispatchers.IO) {
            try {
                val versions = DeviceUtils.versionParts(context)
                // Joins the version parts with an underscore, so "3" and "12" request
                // ".../3_12.json".
                val ver = "${versions[0]}_${versions[1]}"
                // Index 0 selects the first base URL.
                val baseUrl = arrayOf(
                    "https://service.example/j/23/version/android/",
                    "https://testing-service.example/j/t/23/version/android/",
                )[0]
                // The system property godmaps.server (the version folder URL, ending in "/") replaces
                // it for runs and tests.
                "${System.getProperty("godmaps.server", baseUrl)}$ver.json".getRequest()
            } catch (error: IOException) {
                null
            }
        }
    }
}
