/*
 * Builds a cold flow that GETs the URL and parses the JSON reply into a title plus groups of media
 * entries. It emits TableLoading first and then at most one outcome. A non-200 status gives
 * TableFailure, any thrown exception gives Error, and a fully parsed reply gives Success.
 */
package table.model

import app.dialogs.getRequest
import app.helpers.forEachJson
import app.helpers.parseMedia
import java.net.HttpURLConnection
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mapmodel.MixData
import mapmodel.Group
import org.json.JSONObject
import logging.AppLog
import util.StreamUtils

fun tableViewFlow(url: String): Flow<TableViewModel.TableState> =
    flow { try { emit(TableViewModel.TableState.TableLoading)
        val response = url.getRequest()
        if (response.code != HttpURLConnection.HTTP_OK) {
            emit(TableViewModel.TableState.TableFailure)
            return@flow
        }
        // A null body or stream ends the flow right after TableLoading, with no final state
        // emitted.
        val body = response.body ?: return@flow
        val stream = body.byteStream() ?: return@flow
        val jsonRaw = StreamUtils.readString(stream)
        val jsonRoot = JSONObject(jsonRaw)
        // A missing title or groups key throws; the catch below reports it as Error.
        val title = jsonRoot.getString("title")
        val jsonArray = jsonRoot.getJSONArray("groups")
        val groups = arrayListOf<Group>()
        jsonArray.forEachJson{
            val header = it.getString("header")
            val listMix = arrayListOf<MixData>()
            val mixies = it.getJSONArray("mixies")
            // Entries that parseMedia maps to null are dropped, so a group can end up with no
            // mixes.
            mixies.forEachJson { mixJson ->
                mixJson.parseMedia()?.let(listMix::add)
            }
            groups.add(Group(header, listMix))
        }
        // md5 is optional and is only logged, never checked.
        val md5 = jsonRoot.optString("md5")
        AppLog.d("TableViewFragmentModel", md5)
        // Holds Success back by 250 ms after parsing.
        delay(250)
        emit(TableViewModel.TableState.Success(groups, title))
    } catch (e: Exception) {
        // a failed load or reply ends the spinner with its reason
        emit(TableViewModel.TableState.Error(e.message ?: e.toString()))
    } }
