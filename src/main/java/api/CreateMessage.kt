/*
 * Posts a chat message as an extension on ApiProcessor, so getCached and the header helpers
 * resolve on the receiver. It runs on the IO dispatcher and leaves the response open, because its
 * code and body are what the caller reads.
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
 * Posts a chat message: POST to the "createMessage" URL with the form field "text", User-Agent,
 * the Device-* headers once a location is known, and the Bearer token. The reply is the message
 * (200), accepted but held back (201), or refused with "messages" (405). Returns null when the URL
 * or the token is missing or the request fails; the caller reads and closes the response.
 */
suspend fun ApiProcessor.createMessage(context: Context, text: String): Response? {
    return withContext(Dispatchers.IO) {
        try {
            getCached("createMessage")?.let { url ->
                val headers = Headers.Builder().let { b ->
                    addUserAgent(b, context)
                    addDeviceHeaders(b)
                    // The labelled return leaves withContext, so a missing token yields null with
                    // no request sent.
                    addAuthorization(b, context)?.build() ?: return@withContext null
                }
                // Not closed here, unlike the phrase request; the caller owns the open response.
                postRequest(url, headers, FormBody.Builder().add("text", text).build())
            }
        } catch (error: IOException) {
            null
        }
    }
}
