/*
 * Sends one device ban per object. invoke runs on the IO dispatcher and adds the device id to the
 * cached URL as a path segment. It then sends the reason as a form body with a DELETE.
 */
package api

import android.content.Context
import app.dialogs.deleteRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Response
import java.io.IOException

/**
 * Bans (or reports) the device that wrote a message: DELETE to the "deleteDeviceMessage" URL
 * followed by "/<deviceId>", with the form field "reason", User-Agent, the Device-* headers and the
 * Bearer token. Returns the closed response (its code), or null when the URL or the token is
 * missing or the request fails.
 */
class DeleteDeviceMessageRequest(private val deviceId: Int, private val context: Context, private val reason: String) {
    suspend operator fun invoke(): Response? {
        return withContext(Dispatchers.IO) {
            try {
                ApiProcessor.getCached("deleteDeviceMessage")?.let { url ->
                    val headers = Headers.Builder().let { b ->
                        ApiProcessor.addUserAgent(b, context)
                        ApiProcessor.addDeviceHeaders(b)
                        // A missing token leaves withContext through the labelled return, so
                        // invoke yields null.
                        ApiProcessor.addAuthorization(b, context)?.build() ?: return@withContext null
                    }
                    // trimEnd('/') drops every trailing slash before one is added, so a cached
                    // "base/" with deviceId 7 becomes "base/7", not "base//7".
                    deleteRequest("${url.trimEnd('/')}/$deviceId", headers, FormBody.Builder().add("reason", reason).build())
                        .also { it.close() }
                }
            } catch (error: IOException) {
                // Only IOException is turned into null.
                null
            }
        }
    }
}
