/*
 * Starts an ACTION_VIEW intent for the url from the given context. When no activity matches, the
 * ActivityNotFoundException is logged and swallowed.
 */
package browser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.AppLog

/** Hands the url (tel:, geo:, https:...) to the app that handles it; nothing opens when none does. */
fun openExternalUrl(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        AppLog.e(e)
    }
}
