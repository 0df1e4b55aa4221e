/*
 * Downloads heatmap points and emits them as one Heatmap, using the heatMapMd5 field of the given
 * MapDataSource to skip data it has already seen. Nothing is emitted on a non-200 code, a missing
 * body or an unchanged md5. Exceptions from the request or the JSON parsing propagate to the
 * caller.
 */
package app.messages

import api.ApiProcessor
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import mapmodel.Heatmap
import okhttp3.Response
import org.json.JSONObject
import util.StreamUtils
import java.net.HttpURLConnection

suspend fun fetchHeatMap(
    emitter: FlowCollector<Heatmap>,
    cache: MapDataSource
) {
    //fetch data from request
    val res: Response? = withContext(Dispatchers.IO) {
        ApiProcessor.getHeatmap()
    }

    val code = res?.code
    val body = res?.body
    if (code != HttpURLConnection.HTTP_OK) return
    val content = body?.byteStream()?.let { StreamUtils.readString(it) } ?: return
    //parse result
    val json = JSONObject(content)
    //compare md5
    val md5 = json.getString("md5")
    if (cache.heatMapMd5 == md5) return
    // The md5 is stored before the points are read.
    cache.heatMapMd5 = md5
    //fetch data
    val result = arrayListOf<LatLng>()
    json.optJSONArray("points")?.let { array ->
        for (i in 0 until array.length()) {
            val jData = array.getJSONObject(i)
            // Each point reads latitude from "a" and longitude from "n"; a missing key throws.
            val coord = LatLng(jData.getDouble("a"), jData.getDouble("n"))
            result.add(coord)
        }
    }
    val mapData = Heatmap(
        data = result
    )
    emitter.emit(mapData)
}
