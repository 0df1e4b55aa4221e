/*
 * A single object stands in for several Android, Firebase and Play services callback types, and
 * each callback casts `value` to the type it needs. Only execute reads `key`; the other methods
 * depend on being registered with a `value` of the matching type, or the cast throws
 * ClassCastException. A location-permission result either starts the fragment's picker or offers
 * the app settings page. A window-insets pass moves the main activity's icon below the system
 * bars. The arrival of the analytics connector connects crash breadcrumbs and event logging to the
 * proxy, and task callbacks either cancel a scheduled future or pass a task's outcome to a
 * completion source.
 */
package app.callbacks

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.dialogs.toDialog
import app.location.SelectLocationFragment
import breadcrumbs.BreadcrumbRouter
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import crash.AnalyticsDeferredProxy
import crash.AnalyticsListener
import crash.OriginEventLogger
import crashlog.CrashLogger
import events.BlockingEventReceiver
import gps.godmaps.tw.R
import gps.godmaps.tw.main.MainActivity
import logging.AppLog
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

// Shared callback whose behaviour depends on the wrapped value; `key` picks the critical section to run.
class DispatchingListener(@JvmField val key: Int, @JvmField val value: Any): SynchronizationGuard.CriticalSection<Any?>,
    Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>, OnCompleteListener<Any?>, OnApplyWindowInsetsListener,
    ActivityResultCallback<Any?> {

    /**
     * The result is a map from permission to granted flag. The tip dialog appears only when no
     * entry is true and a rationale may be shown.
     * Any granted entry fills the picker from the phone's location instead.
     */
    override fun onActivityResult(result: Any?) {
        // value must be the SelectLocationFragment that made the request, and result must be a
        // Map, or these casts throw ClassCastException.
        val fragment = value as SelectLocationFragment
        // An empty map counts as nothing granted, because containsValue(true) is false. A result
        // with fine denied and coarse granted goes to locate().
        val map = result as Map<*, *>
        AppLog.d("SelectLocationDialogFragment", map.toString())
        // no location permission was granted
        if (!map.containsValue(true)) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // to an activity.
            val activity = fragment.requireActivity()
            // If neither permission may show a rationale, no dialog appears and the method ends
            // without any feedback.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                val tip = activity.getString(R.string.location_permission_tip)
                // Confirming opens the app's settings page, where the permission can be granted.
                val dialog = tip.toDialog(activity, null, cancelText = activity.getString(R.string.cancel)) {
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
                }
                // The dialog is not cancelable, so back or a tap outside cannot close it; only its
                // buttons can.
                dialog.setCancelable(false)
                dialog.show()
            }
        }
        else fragment.locate() // a granted permission starts the picker at the phone's location
    }

    /**
     * Key 0 cleans the event store and 2 loads metrics.
     */
    override fun execute(): Any? {
        // Any other key, 1 included, returns null and never touches value.
        when (key) {
            0 -> {
                return (value as EventStore).cleanUp()
            }
            2 -> {
                return (value as ClientHealthMetricsStore).loadClientMetrics()
            }
            else -> {
                return null
            }
        }
    }

    /**
     * value must be the MainActivity, and its binding must already be set, or the !! below throws.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = value as MainActivity
        // Only the top system-bar inset is used. A 63 px status bar gives a topMargin of 63, which
        // pushes the icon just below it, and the other sides are ignored.
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(activity.binding!!.icon) {
            val paramsTop = this.layoutParams as ConstraintLayout.LayoutParams
            paramsTop.topMargin = systemInsets.top
            // Assigning the params back makes the view request a layout, so the new margin takes
            // effect.
            this.layoutParams = paramsTop
        }
        // The insets are returned unchanged and are not consumed here.
        return insets
    }

    /**
     * This runs once the deferred analytics connector resolves. value must be the
     * AnalyticsDeferredProxy that holds the handlers queued until now.
     */
    override fun handle(provider: Provider<Any?>) {
        val proxy = value as AnalyticsDeferredProxy
        val logger = CrashLogger.shared
        logger.debug("AnalyticsConnector now available.")
        val connector = provider.get() as AnalyticsConnector
        val eventLogger = OriginEventLogger(connector)
        val listener = AnalyticsListener()
        // The "clx" origin is tried first. Only when it gives no handle is "crash" tried, and
        // success there logs the update warning.
        var handle = connector.registerAnalyticsConnectorListener("clx", listener)
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
            }
            handle = connector.registerAnalyticsConnectorListener("crash", listener)
            if (handle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null)
            }
        }
        // If neither origin gives a handle, nothing is connected, and the proxy keeps its existing
        // fields and queued handlers.
        if (handle != null) {
            logger.debug("Registered Firebase Analytics listener.")
            val breadcrumbRouter = BreadcrumbRouter(0); val blockingReceiver = BlockingEventReceiver(eventLogger, TimeUnit.MILLISECONDS)
            // Under the proxy's lock, the queued handlers move to the router, and the listener and
            // proxy both receive the same router and receiver. Other blocks synchronized on the
            // proxy therefore see either the old state or the new one, never a mix.
            synchronized (proxy) {
                proxy.pendingHandlers.forEach { handler ->
                    breadcrumbRouter.register(handler)
                }
                listener.breadcrumbSource = breadcrumbRouter
                listener.eventLogger = blockingReceiver
                proxy.breadcrumbSource = breadcrumbRouter
                proxy.eventLogger = blockingReceiver
            }
        } else {
            logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }

    /**
     * value must be the ScheduledFuture paired with this task, and any completion of the task
     * cancels it. Passing false lets a job that has already started run to the end instead of
     * being interrupted.
     */
    override fun onComplete(task: Task<Any?>) {
        (value as ScheduledFuture<*>).cancel(false)
    }

    /**
     * Copies the task's outcome into the TaskCompletionSource held in value, the result on success
     * or the exception on failure. The null return value is the continuation's own result.
     */
    override fun then(task: Task<Any?>): Any? {
        with(value as TaskCompletionSource<Any?>) {
            if (task.isSuccessful()) setResult(task.result) else setException(task.exception!!)
        }
        return null
    }
}
