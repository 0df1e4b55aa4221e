package app.callbacks

import analytics.AnalyticsConnector
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.e0_2
import breadcrumbs.BreadcrumbRouter
import com.google.firebase.messaging.FirebaseMessaging
import crash.AnalyticsDeferredProxy
import crash.AnalyticsListener
import crashlog.CrashLogger
import deferred.Deferred
import deferred.ValueProvider
import dialogs.createDialog
import events.BlockingEventReceiver
import gps.godmaps.tw.R
import gps.godmaps.tw.main.MainActivity
import guard.SyncGuard
import location.SelectLocationDialogFragment
import permission.PermissionRationale
import persistence.EventStore
import persistence.MetricsStore
import support.Producer
import tasks.CompleteListener
import tasks.Continuation
import tasks.SuccessListener
import tasks.Task
import tasks.TaskSource
import topics.TopicSyncer
import util.AppLog
import util.PermissionDialogListener
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

// Shared callback whose behaviour depends on the wrapped value; `key` picks the critical section to run.
class DispatchingListener(@JvmField val key: Int, @JvmField val value: Any): SyncGuard.CriticalSection, Producer,
    Deferred.Handler, Continuation, SuccessListener, CompleteListener, OnApplyWindowInsetsListener,
    ActivityResultCallback<Any?> {

    /**
     * The result is a map from permission to granted flag. The tip dialog appears only when no
     * entry is true and a rationale may be shown.
     */
    override fun onActivityResult(result: Any?) {
        val fragment = value as SelectLocationDialogFragment
        val map = result as Map<*, *>
        AppLog.d("SelectLocationDialogFragment", map.toString())
        // no location permission was granted
        if (!map.containsValue(true)) {
            val activity = fragment.requireActivity()
            if (PermissionRationale.shouldShow(activity) || PermissionRationale.shouldShow(activity)) {
                val string = activity.getString(R.string.location_permission_tip)
                val dialog = createDialog(string, activity, null, null, activity.getString(R.string.cancel), PermissionDialogListener(activity))
                // The dialog cannot be dismissed by back press or an outside tap, so the user must
                // use a dialog button.
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    /**
     * Key 0 cleans the event store, 1 resets upload metrics, and 2 loads metrics. Any other key
     * reschedules every active context with argument 1.
     */
    override fun execute(): Any? {
        when (key) {
            0 -> {
                return (value as EventStore).cleanUp()
            }
            1 -> {
                (value as UploadCoordinator).metricsStore.resetMetrics()
                return null
            }
            2 -> {
                return (value as MetricsStore).loadMetrics()
            }
            else -> {
                with(value as ContextRescheduler) {
                    store.loadActiveContexts().forEach {
                        scheduler.schedule(it, 1)
                    }
                }
                return null
            }
        }
    }

    /**
     * Moves the icon down by the top system bar inset so it is not drawn under that bar. The
     * insets are returned unconsumed for other views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = value as MainActivity
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(activity.binding!!.icon) {
            val paramsTop = this.layoutParams as ConstraintLayout.LayoutParams
            paramsTop.topMargin = systemInsets.top
            this.layoutParams = paramsTop
        }
        return insets
    }

    override fun onSuccess(result: Any?) {
        val firebase = value as FirebaseMessaging
        val initTransportTask = result as TopicSyncer
        val shouldEstablishDirectChannel = firebase.isAutoInitEnabled
        // A sync starts only when auto-init is enabled and the store has a queued operation.
        if (shouldEstablishDirectChannel && initTransportTask.store.nextOperation() != null) {
            val shouldStart: Boolean
            // The syncing flag is read under the syncer's lock, so a sync already in progress is
            // not started again.
            synchronized(initTransportTask) { shouldStart = !initTransportTask.syncing }
            if (shouldStart) {
                initTransportTask.syncWithDelay(0L)
            }
        }
    }

    override fun handle(provider: ValueProvider) {
        val proxy = value as AnalyticsDeferredProxy
        val logger = CrashLogger.shared
        logger.debug("AnalyticsConnector now available.")
        val connector = provider.get() as AnalyticsConnector
        val eventLogger = e0_2(9, connector)
        val listener = AnalyticsListener()
        // Registration is tried with the "clx" origin first, and "crash" is the fallback. The
        // handle stays null when neither succeeds.
        var handle = connector.registerListener("clx", listener)
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
            }
            handle = connector.registerListener("crash", listener)
            if (handle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null)
            }
        }
        if (handle != null) {
            logger.debug("Registered Firebase Analytics listener.")
            val breadcrumbRouter = BreadcrumbRouter(0); val blockingReceiver = BlockingEventReceiver(eventLogger, TimeUnit.MILLISECONDS)
            // Done under the proxy's lock so that moving the pending handlers to the router and
            // replacing both proxy fields happen together.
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
     * Any completion, success or failure, cancels the scheduled future. Passing false lets an
     * execution already running finish.
     */
    override fun onComplete(task: Task) {
        (value as ScheduledFuture<*>).cancel(false)
    }

    /**
     * Copies the task's outcome into the source. A failed task must carry a non-null exception, or
     * the !! throws.
     */
    override fun then(task: Task): Any? {
        with(value as TaskSource) {
            if (task.isSuccessful()) setResult(task.result()) else setException(task.exception()!!)
        }
        return null
    }
}
