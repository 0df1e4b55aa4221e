/*
 * Reports the position in two steps. It first records the position on the ApiProcessor, then posts
 * the rounded coordinates on the IO dispatcher with the usual three headers. The record step
 * happens whatever the outcome of the request.
 */
package api

import android.content.Context
import android.location.Location
import app.dialogs.postRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Response
import java.io.IOException

/**
 * Reports this device's position: stores it as api.lastLocation (so every later request carries
 * the Device-* headers), then POSTs "lat" and "lng" to the "createLocation" URL with User-Agent,
 * the Device-* headers and the Bearer token. Returns the closed response (its code), or null when
 * the URL or the token is missing or the request fails.
 */
suspend fun createLocation(api: ApiProcessor, location: Location, context: Context): Response? {
    // Assigned before the dispatcher switch and before any early return, so the position is kept
    // even when the URL or token is missing or the post fails, and it is in place before
    // addDeviceHeaders runs below.
    api.lastLocation = location
    return withContext(Dispatchers.IO) {
        try {
            api.getCached("createLocation")?.let { url ->
                val headers = Headers.Builder().let { b ->
                    api.addUserAgent(b, context)
                    api.addDeviceHeaders(b)
                    // A missing token ends the call with null through the labelled return, though
                    // lastLocation is already set.
                    api.addAuthorization(b, context)?.build() ?: return@withContext null
                }
                // Each coordinate passes through roundTo6 and then toString, so the form carries
                // the rounded numbers, not the raw doubles from Location.
                val body = FormBody.Builder()
                    .add("lat", api.roundTo6(location.latitude).toString())
                    .add("lng", api.roundTo6(location.longitude).toString())
                    .build()
                postRequest(url, headers, body).also { it.close() }
            }
        } catch (error: IOException) {
            null
        }
    }
}
