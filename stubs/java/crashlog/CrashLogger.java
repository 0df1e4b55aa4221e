// Stand-in for Crashlytics' logger (crash reporting is not available here): writes to android.util.Log.
package crashlog;

import android.util.Log;

public final class CrashLogger {
    public static final CrashLogger shared = new CrashLogger();

    /**
     * Logs without checking Log.isLoggable, unlike Crashlytics.
     */
    public void debug(String msg) {
        Log.d("FirebaseCrashlytics", msg);
    }

    public void warn(String msg, Throwable t) {
        Log.w("FirebaseCrashlytics", msg, t);
    }
}
