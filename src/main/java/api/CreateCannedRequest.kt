/*
 * Saves one canned phrase through a callable object. invoke moves to the IO dispatcher, looks up
 * the cached URL and builds the headers in a fixed order: User-Agent, then Device-*, then
 * Authorization. It then posts the form, and by the time the response is handed back only its
 * status is usable.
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
 * Saves a text as a canned phrase: POST to the "createCanned" URL with the form field "text",
 * User-Agent, the Device-* headers and the Bearer token. A 200 means saved. Returns the closed
 * response (its code), or null when the URL or the token is missing or the request fails.
 */
class CreateCannedRequest(private val context: Context, private val text: String) {
    suspend operator fun invoke(): Response? {
        return withContext(Dispatchers.IO) {
            try {
                ApiProcessor.getCached("createCanned")?.let { url ->
                    val headers = Headers.Builder().let { b ->
                        ApiProcessor.addUserAgent(b, context)
                        ApiProcessor.addDeviceHeaders(b)
                        // A null from addAuthorization makes the labelled return leave withContext
                        // itself, not only the let, so invoke yields null and postRequest is never
                        // called.
                        ApiProcessor.addAuthorization(b, context)?.build() ?: return@withContext null
                    }
                    postRequest(url, headers, FormBody.Builder().add("text", text).build()).also { it.close() }
                }
            } catch (error: IOException) {
                // Only IOException becomes null; any other exception reaches the caller.
                null
            }
        }
    }
}
