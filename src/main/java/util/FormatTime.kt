/*
 * Formats epoch seconds for display as the time alone when it falls today, else the date without
 * the year plus the time.
 */
package util

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Date

/**
 * Formats a time given in seconds since the epoch (as the server sends it): the clock time for
 * today, else the date and the clock time, in the user's locale and 12/24-hour setting.
 */
fun Context.formatTime(seconds: Long): String {
    // The server sends seconds and the Android calls take milliseconds, so 1700000000 becomes
    // 1700000000000.
    val millis = seconds * 1000
    val time = DateFormat.getTimeFormat(this).format(Date(millis))
    return if (DateUtils.isToday(millis)) time
    else DateUtils.formatDateTime(this, millis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR) + " " + time
}
