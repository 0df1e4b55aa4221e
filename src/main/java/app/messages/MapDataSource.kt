/*
 * Parses one feature JSON object into a Path with its position, length, optional weather, and
 * lists of infos, lines, others and emergency points. The featureMd5 field is the shared state:
 * parseFeature returns null when the incoming md5 equals the last one seen, and stores the new md5
 * before reading the rest. heatMapMd5 is held here for the heatmap fetch to compare against.
 */
package app.messages

import android.graphics.Color
import app.helpers.AppUtils
import com.google.android.gms.maps.model.LatLng
import mapmodel.Emts
import mapmodel.Line
import mapmodel.Other
import mapmodel.Path
import mapmodel.TextLatLng
import mapmodel.Weather
import org.json.JSONException
import org.json.JSONObject
import logging.AppLog

class MapDataSource {

  @JvmField
  var featureMd5: String? = null
  @JvmField
  var heatMapMd5: String? = null

  fun parseFeature(jFeature: JSONObject): Path? =
    try {
      val md5 = jFeature.getString("md5")
      // A repeated md5 returns null just as a parse failure does, so callers cannot tell the two
      // apart.
      if (featureMd5 == md5) null
      else {
        // The md5 is stored before the other fields are read, so if a later field throws, a
        // following call with the same md5 still returns null.
        featureMd5 = md5
        val lat = jFeature.getDouble("lat")
        val lng = jFeature.getDouble("lng")

        val position = LatLng(lat, lng)
        val length = jFeature.getDouble("length")
        val weather = jFeature.optJSONObject("weather")
          ?.let {
            val icon = it.getString("icon")
            // temp falls back to 0 through optInt when absent, while a missing icon throws and
            // fails the whole feature.
            val temp = it.optInt("temp")
            Weather(temp, icon)
          }
        //fetch info array
        val infos = arrayListOf<TextLatLng>()
        jFeature.optJSONArray("infos")?.let {
          AppUtils.forEachJson(it) { infoJson ->
            val pos = LatLng(infoJson.getDouble("a"), infoJson.getDouble("n"))
            val text = infoJson.getString("t")
            infos.add(TextLatLng(pos, text))
          }
        }
        //fetch lines
        val lines = arrayListOf<Line>()
        jFeature.optJSONArray("lines")?.let {
          AppUtils.forEachJson(it) { lineJson ->
            AppLog.d("MapRepository", lineJson.toString())
            val color = AppUtils.parseColor(lineJson)
            val align = lineJson.optString("align")
            val points = AppUtils.parseLatLngs(lineJson.getJSONArray("points"))
            lines.add(
              Line(
                title = null,
                length = null,
                color = color,
                align = align,
                points = points
              )
            )
          }
        }
        // fetch others
        val others = arrayListOf<Other>()
        jFeature.optJSONArray("others")?.let {
          AppUtils.forEachJson(it) { otherJson ->
            val text = otherJson.getString("t")
            val pos = LatLng(otherJson.getDouble("a"), otherJson.getDouble("n"))
            // The colour comes without a leading hash, so one is prepended; for example, "FF0000"
            // becomes "#FF0000".
            val color = Color.parseColor("#" + otherJson.getString("c"))
            val link = otherJson.optString("u")
            others.add(Other(text, pos, color, link))
          }
        }
        //fetch emergency
        val emts = arrayListOf<Emts>()
        jFeature.optJSONArray("emts")?.let {
          AppUtils.forEachJson(it) { emtsJson ->
            val url = emtsJson.optString("u")
            val pos = LatLng(emtsJson.getDouble("a"), emtsJson.getDouble("n"))
            emts.add(Emts(pos, url))
          }
        }
        val note = jFeature.optString("info")
        //get center
        val center =
          jFeature.optJSONObject("center")  // 返回值为 jsonObject? 时使用 let 函数
            ?.let { center ->
              LatLng(center.getDouble("lat"), center.getDouble("lng"))
            }
        // When an array key is absent, an empty list is passed rather than null; weather and
        // center stay null when their objects are missing.
        Path(
          position,
          length,
          note,
          weather,
          lines,
          infos,
          others,
          emts,
          center
        )
      }
    } catch (e: JSONException) {
      // A JSONException from any required key, such as md5, lat, lng, length or a point's "a" and
      // "n", makes the whole feature null.
      null
    }
}
