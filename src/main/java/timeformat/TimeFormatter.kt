/*
 * Formats a seconds count as minutes:seconds text, padding seconds to two digits.
 */
package timeformat

import android.annotation.SuppressLint

object TimeFormatter {
    @SuppressLint("DefaultLocale")
    fun formatDuration(time: Float): String {
        // For example, 125.7 gives 2 minutes and 5 seconds, shown as 2:05, because fractions are
        // truncated.
        val minutes = (time / 60).toInt()
        val seconds = (time % 60).toInt()
        return String.format("%d:%02d", minutes, seconds)
    }
}
