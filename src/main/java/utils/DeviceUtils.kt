/*
 * Logs the result of installing the security provider and offers static helpers. They read the app
 * version, store the device record the server returns, and open a map point or a URL.
 * saveDeviceInfo writes the same preferences file that sharedPreferences() in util opens, so both
 * see the stored token, id, name, avatar and auth. Only keys present in the server's JSON are
 * overwritten, and missing ones keep their earlier values.
 */
package utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.helpers.AppUtils
import browser.openExternalUrl
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.security.ProviderInstaller
import logging.AppLog
import org.json.JSONObject

/** The security-provider install listener, and the device, version and link helpers. */
class DeviceUtils : ProviderInstaller.ProviderInstallListener {

    /**
     * Only logs. Nothing waits on this callback.
     */
    override fun onProviderInstalled() {
        AppLog.d("ProviderInstaller", "installed")
    }

    /**
     * The recovery intent is not shown to the user. Only the error code is logged.
     */
    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        AppLog.error("ProviderInstaller", "failed $errorCode")
    }

    companion object {
        /** The app's versionName split on ".", at least two parts ("3.14" gives ["3", "14"]). */
        @JvmStatic
        fun versionParts(context: Context): List<String> {
            // A missing versionName is treated as "", which ends up as ["0", "0"].
            val name = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            val parts = name.split(".").filter { it.isNotEmpty() }
            // Short versions are padded with "0": "3" gives ["3", "0"], and "1.2.3" stays three
            // parts. Empty pieces from "1..2" are dropped first.
            return parts + List(maxOf(0, 2 - parts.size)) { "0" }
        }

        /** Stores the device the server answered with; only the fields present are written. */
        @JvmStatic
        fun saveDeviceInfo(context: Context, json: JSONObject) {
            // This is the same file name as sharedPreferences() in util, so a token written here
            // is the one the rest of the app reads.
            val editor = context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).edit()
            if (json.has("token")) editor.putString("KEY_token", json.getString("token"))
            if (json.has("id")) editor.putInt("KEY_id", json.getInt("id"))
            if (json.has("name")) editor.putString("KEY_name", json.getString("name"))
            if (json.has("avatar")) editor.putString("KEY_AVATAR", json.getString("avatar"))
            // auth is kept as its JSON text. It is skipped when absent or when it is not an
            // object.
            json.optJSONObject("auth")?.let { editor.putString("KEY_AUTH", it.toString()) }
            if (json.has("adminURL")) editor.putString("adminURL", json.getString("adminURL"))
            // commit writes synchronously, so the values are on disk before this returns.
            editor.commit()
        }

        /** Opens the point in a map or navigation app. */
        @JvmStatic
        fun openMap(context: Context, latLng: LatLng) =
            openExternalUrl(context, "geo:${latLng.latitude},${latLng.longitude}?q=${latLng.latitude},${latLng.longitude}")

        @JvmStatic
        fun openUrl(context: Context, url: String) {
            try {
                // Only a missing handler is caught and logged. Then nothing opens, and other
                // exceptions still propagate.
                AppUtils.openCustomTab(context, url)
            } catch (e: ActivityNotFoundException) {
                AppLog.e(e)
            }
        }
    }
}
