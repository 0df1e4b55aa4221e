/*
 * Requests the map path from the server, parses the JSON body through mapRepo and reports the
 * outcome on mapStateFlow. A missing response, a non-200 code or malformed JSON ends in Finished,
 * an I/O error ends in Failed, and a parsed path ends in Success.
 */
package app.home.vm

import java.io.IOException
import java.net.HttpURLConnection
import org.json.JSONException
import org.json.JSONObject
import okhttp3.Response
import api.ApiProcessor
import util.StreamUtils
import logging.AppLog

suspend fun HomeViewModel.fetchMap() {
    try {
        val response: Response? = ApiProcessor.getPath()

        if (response == null) {
            mapStateFlow.emit(HomeViewModel.FeatureState.Finished)
            return
        }

        if (response.code != HttpURLConnection.HTTP_OK) {
            mapStateFlow.emit(HomeViewModel.FeatureState.Finished)
            return
        }

        // A response with no body ends the call without emitting any state.
        val inputStream = response.body?.byteStream() ?: return

        val jsonResponse = StreamUtils.readString(inputStream)
        val jsonObj = JSONObject(jsonResponse)

        AppLog.d(
            "HomeViewModel",
            jsonObj.toString()
        )

        val path = mapRepo.parseFeature(jsonObj)

        // A null parse result emits nothing, so collectors keep whatever state they last saw.
        path?.let {
            mapStateFlow.emit(HomeViewModel.FeatureState.Success(it))
        }

    } catch (ex: IOException) {
        AppLog.error(
            "HomeViewModel",
            ex.toString()
        )
        mapStateFlow.emit(HomeViewModel.FeatureState.Failed)
    } catch (ex: JSONException) {
        AppLog.error(
            "HomeViewModel",
            ex.toString()
        )
        mapStateFlow.emit(HomeViewModel.FeatureState.Finished)
    }
}
