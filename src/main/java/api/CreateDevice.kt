/*
 * Registers the device on the IO dispatcher and, unlike the other request helpers here, never
 * calls addAuthorization, so no token is needed.
 */
package api

import android.content.Context
import app.dialogs.postRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Response
import java.io.IOException

/**
 * Registers this device: POST to the "createDevice" URL with User-Agent and, once a location is
 * known, the Device-* headers; no Authorization, as no token exists yet. The reply carries the new
 * device (token, id, name, avatar, auth, adminURL). Returns null when the URL is missing or the
 * request fails; the caller reads and closes the response.
 */
suspend fun createDevice(context: Context): Response? {
    return withContext(Dispatchers.IO) {
        try {
            ApiProcessor.getCached("createDevice")?.let { url ->
                val headers = Headers.Builder().let { b ->
                    ApiProcessor.addUserAgent(b, context)
                    ApiProcessor.addDeviceHeaders(b)
                    // b.build() is the value of the let, so headers always exist; a missing cached
                    // URL is the only early null.
                    b.build()
                }
                // The empty FormBody still gives a POST with a body. The response is not closed
                // here, unlike the phrase and location requests.
                postRequest(url, headers, FormBody.Builder().build())
            }
        } catch (error: IOException) {
            null
        }
    }
}
