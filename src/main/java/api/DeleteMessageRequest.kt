/*
 * Sends one message removal per object. invoke runs on the IO dispatcher and adds the message id
 * to the cached URL as a path segment. It then sends the reason as a form body with a DELETE.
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
 * Removes (or reports) one message: DELETE to the "deleteMessage" URL followed by "/<id>", with
 * the form field "reason", User-Agent, the Device-* headers and the Bearer token. Returns the
 * closed response (its code), or null when the URL or the token is missing or the request fails.
 */
class DeleteMessageRequest(private val id: Int, private val context: Context, private val reason: String) {
    suspend operator fun invoke(): Response? {
        return withContext(Dispatchers.IO) {
            try {
                ApiProcessor.getCached("deleteMessage")?.let { url ->
                    val headers = Headers.Builder().let { b ->
                        ApiProcessor.addUserAgent(b, context)
                        ApiProcessor.addDeviceHeaders(b)
                        // A missing token leaves withContext through the labelled return, so
                        // invoke yields null.
                        ApiProcessor.addAuthorization(b, context)?.build() ?: return@withContext null
                    }
                    // trimEnd('/') strips all trailing slashes first, so a cached "base//" with id
                    // 42 gives "base/42".
                    deleteRequest("${url.trimEnd('/')}/$id", headers, FormBody.Builder().add("reason", reason).build())
                        .also { it.close() }
                }
            } catch (error: IOException) {
                // Only IOException is turned into null.
                null
            }
        }
    }
}
