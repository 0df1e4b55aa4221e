/*
 * Reads streams as text and routes a tapped item to a screen or an outside app by its type. Each
 * item type maps to one route. TableActivity, WebViewActivity and HistoryActivity get the item's
 * URL and title as extras. Plain web links go to a custom tab. Dial and map links go to an outside
 * app. The two social types go to AppUtils with the item's fbid.
 */
package util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.helpers.AppUtils
import browser.openExternalUrl
import gps.godmaps.tw.main.history.HistoryActivity
import gps.godmaps.tw.main.table.TableActivity
import gps.godmaps.tw.main.webview.WebViewActivity
import logging.AppLog
import mapmodel.MixData
import model.MixType
import utils.DeviceUtils
import java.io.InputStream

object StreamUtils {

    /** Reads the whole stream as UTF-8 text and closes it. */
    @JvmStatic
    fun readString(stream: InputStream): String = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }

    /** Opens an item by its type: a page or table in the app's own screens, else outside the app. */
    @JvmStatic
    fun open(mix: MixData, activity: Activity) {
        AppLog.d("StreamUtils", mix.toString())
        val url = mix.url
        // MixType.indexOf turns the raw type into the enum. Any type without a branch below falls
        // into else and does nothing.
        when (MixType.indexOf(mix.type)) {
            // A web item with a null URL opens nothing. The screen branches below pass the URL on
            // even when it is null.
            MixType.Web -> if (url != null) view(activity, url, true)
            MixType.TabStripTable -> start(activity, TableActivity::class.java,
                bundleOf("BUNDLE_KEY_URL" to url, "BUNDLE_KEY_TITLE" to mix.title))
            MixType.OpenPageMap -> start(activity, WebViewActivity::class.java,
                bundleOf("BUNDLE_KEY_Title" to mix.title, "BUNDLE_KEY_URL" to url))
            MixType.OpenTableInfo -> start(activity, HistoryActivity::class.java,
                bundleOf("BUNDLE_KEY_TITLE" to mix.title, "BUNDLE_KEY_URL" to url))
            MixType.OpenDialLog, MixType.LoadMap -> if (url != null) view(activity, url, false)
            // The number picks the link kind, 1 for a profile and 2 for a page. Without an fbid
            // the item is ignored.
            MixType.OpenFacebookProfile -> mix.fbid?.let { AppUtils.openFacebookLink(activity, 1, it, url) }
            MixType.OpenFacebookPage -> mix.fbid?.let { AppUtils.openFacebookLink(activity, 2, it, url) }
            else -> {}
        }
    }

    private fun start(activity: Activity, screen: Class<out Activity>, extras: Bundle) {
        activity.startActivity(Intent(activity, screen).putExtras(extras))
    }

    private fun view(activity: Activity, url: String, tab: Boolean) {
        // The tab flag chooses DeviceUtils.openUrl, a custom tab whose missing handler is logged.
        // Otherwise openExternalUrl hands the URL to another app.
        if (tab) DeviceUtils.openUrl(activity, url) else openExternalUrl(activity, url)
    }
}

/**
 * Like readString, it consumes the whole stream and closes it.
 */
fun InputStream.readAll(): String = StreamUtils.readString(this)
