/*
 * Context extensions for opening links and store pages; openUrl only forwards to
 * DeviceUtils.openUrl. openRating tries the market: scheme first and falls back to the web store
 * url when no activity handles it.
 */
package app.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import utils.DeviceUtils

fun Context.openUrl(url: String) = DeviceUtils.openUrl(this, url)

/** Opens the store page of the given package (this app when null) so the user can rate it. */
fun Context.openRating(packageName: String?) {
    val id = packageName ?: this.packageName
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
    } catch (e: ActivityNotFoundException) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        } catch (e1: ActivityNotFoundException) {
            // no store and no browser: nothing to open
        }
    }
}
