/*
 * Logs an uncaught exception with the thread name and full stack trace, then passes it on to the
 * handler it replaced; when there was none, it only logs.
 */
package startup

import logging.AppLog

/** Logs an uncaught exception, then hands it to the previous handler so the process ends as usual. */
class CrashHandler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        AppLog.error("CrashHandler", "${thread.name}: ${throwable.stackTraceToString()}")
        previous?.uncaughtException(thread, throwable)
    }
}
