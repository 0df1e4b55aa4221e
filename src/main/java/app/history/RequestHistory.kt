/*
 * Downloads a path description from a URL, turns it into a Path and puts the outcome into the
 * HistoryViewModel's shared mutableState. The UI reads that state through the view model's
 * LiveData. invoke builds a flow that runs on the IO dispatcher: it fetches and parses the JSON,
 * then emits at most one Success or Error ViewState. The collector then forwards that value into
 * mutableState. If a Success is already held, invoke returns before any request is made.
 */
package app.history

import app.dialogs.getRequest
import app.helpers.forEachJson
import app.helpers.parseColor
import app.helpers.parseLatLngs
import app.history.HistoryViewModel.ViewState
import com.google.android.gms.maps.model.LatLng
import gps.godmaps.tw.R
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import mapmodel.Line
import mapmodel.Path
import mapmodel.TextLatLng
import org.json.JSONObject
import logging.AppLog
import util.readAll

class RequestHistory(
    private val viewModel: HistoryViewModel,
    private val url : String
) {

    suspend operator fun invoke(){
        // A history that was already loaded is not requested again
        if(viewModel.mutableState.value is ViewState.Success) return
        val historyPath = flow<ViewState>{
            try {
                val resp = url.getRequest()
                if(resp.code != HttpURLConnection.HTTP_OK){
                    // Error is emitted only while the Context behind the weak reference is still
                    // alive; otherwise nothing is emitted and the state stays unchanged.
                    viewModel.contextRef.get()?.getString(R.string.load_page_failed)?.let {
                        emit(ViewState.Error(it))
                    }
                    return@flow
                }
                // A missing body ends the flow without emitting, so mutableState keeps its
                // previous value, such as Idle.
                val json = resp.body?.byteStream()?.readAll()?.let { JSONObject(it) } ?: return@flow
                val title = json.getString("title")
                val startPoint = LatLng(json.getDouble("lat"), json.getDouble("lng"))
                val info = json.optString("info")
                val lines = mutableListOf<Line>()
                json.optJSONArray("lines")?.forEachJson {
                    val color = it.parseColor()
                    val name = it.optString("title")
                    val length = it.optDouble("length")
                    // getString and getJSONArray throw on a missing key, failing the whole load
                    // through the catch block, whereas optString and optDouble fall back to an
                    // empty string and NaN.
                    val align = it.getString("align")
                    val points = it.getJSONArray("points").parseLatLngs()
                    val line = Line(name, length, color, align, points)
                    lines.add(line)
                }
                val infos = mutableListOf<TextLatLng>()
                json.optJSONArray("infos")?.forEachJson {
                    val lat = it.getDouble("a")
                    val lng = it.getDouble("n")
                    val position = LatLng(lat, lng)
                    val text = it.getString("t")
                    infos.add(TextLatLng(position, text))
                }
                delay(250)
                val path = Path(startPoint, null, info, null, ArrayList(lines), ArrayList(infos), null, null, null)
                emit(ViewState.Success(path, title))
            } catch (e: Exception) {
                // Network and parse failures are logged and shown as Error, like a non-200 reply.
                AppLog.e(e)
                viewModel.contextRef.get()?.getString(R.string.load_page_failed)?.let {
                    emit(ViewState.Error(it))
                }
            }
        }.flowOn(Dispatchers.IO)

        // Each emitted state replaces the view model's current value.
        historyPath.collectLatest {
            viewModel.mutableState.emit(it)
        }
    }
}
