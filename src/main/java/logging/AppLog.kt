/*
 * Sends all app logging to android.util.Log behind one threshold, level, which every call compares
 * with its own priority before logging.
 */
package logging

import android.util.Log

/**
 * The app's one logger; everything goes through android.util.Log. The calls with no message log
 * the calling method's name.
 */
object AppLog {
    private const val TAG = "GodMaps"

    /** The lowest priority that is logged (android.util.Log levels). */
    @JvmField
    var level: Int = Log.VERBOSE

    /**
     * Logs the name produced by caller(), without the package. A call from
     * gps.godmaps.tw.main.CloseActivity.onCreate logs CloseActivity.onCreate, and a stack shorter
     * than three frames gives an empty string.
     */
    @JvmStatic
    fun d() = d(TAG, caller())

    @JvmStatic
    fun d(tag: String, msg: String?) {
        // With level set to Log.INFO, the test 4 <= 3 fails, so debug output is dropped while i, e
        // and error still log. A null msg is logged as the text null.
        if (level <= Log.DEBUG) Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun e() = e(caller())

    @JvmStatic
    fun e(msg: String?) = error(TAG, msg)

    @JvmStatic
    fun e(t: Throwable) {
        if (level <= Log.ERROR) Log.e(TAG, t.toString(), t)
    }

    @JvmStatic
    fun i(msg: String?) {
        if (level <= Log.INFO) Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        if (level <= Log.ERROR) Log.e(tag, msg.toString())
    }

    // [0] caller, [1] d()/e(), [2] the method that called them
    private fun caller(): String =
        Throwable().stackTrace.getOrNull(2)?.let { "${it.className.substringAfterLast('.')}.${it.methodName}" } ?: ""
}
