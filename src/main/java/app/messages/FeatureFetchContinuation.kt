/*
 * Fetches the features list on the IO dispatcher, reads the body only for an HTTP 200 response,
 * and emits the parsed media items to the given collector. The md5 in the response is compared
 * with the one kept in FeatureCache. An unchanged md5 ends the call without emitting anything,
 * while a new md5 is stored before the items are parsed.
 */
package app.messages

import api.ApiProcessor
import app.helpers.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import logging.AppLog
import mapmodel.MixData
import okhttp3.Response
import org.json.JSONObject
import util.StreamUtils
import java.net.HttpURLConnection

suspend fun fetchFeatures(
    emitter: FlowCollector<List<MixData>>,
    cache: FeatureCache
) {
    val result = arrayListOf<MixData>()
    // Any exception from the request or the JSON is swallowed, and whatever was parsed so far is
    // still emitted, which may be an empty list.
    try {
        val res: Response? = withContext(Dispatchers.IO) {
            ApiProcessor.getFeature()
        }

        val code = res?.code
        val body = res?.body
        val content = if (code == HttpURLConnection.HTTP_OK) body?.byteStream()?.let { StreamUtils.readString(it) } else null
        if (content != null) {
            //parse result
            val json = JSONObject(content)
            //compare md5
            val md5 = json.getString("md5")
            // Returning here skips the emit below, so the collector receives nothing for unchanged
            // data.
            if (cache.md5 == md5) return
            cache.md5 = md5
            //fetch data
            json.optJSONArray("features")?.let { array ->
                for (i in 0 until array.length()) {
                    val jData = array.getJSONObject(i)
                    // Entries for which parseMedia returns null are skipped without stopping the
                    // loop.
                    val media = AppUtils.parseMedia(jData) ?: continue
                    AppLog.d("FeatureRepository", media.toString())
                    result.add(media)
                }
            }
        }
    } catch (_: Exception) {

    }
    emitter.emit(result)
}
