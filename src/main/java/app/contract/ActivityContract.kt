package app.contract

import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * A contract specifying that an activity can be called with an input of type [I]
 * and produce an output of type [O].
 *
 * Extend this class to perform the intent creation in [createIntent] and convert
 * the result into an output object in [parseResult].
 *
 * @param I type of the input required to launch
 * @param O type of the output object returned as a result
 */
abstract class ActivityContract<I, O> {
    /**
     * Creates the intent that will be launched for the given input.
     *
     * @param context Context of the calling application.
     * @param input the input provided by the calling application

     * @return Intent that will be launched.
     */
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /**
     * Convert the result code and returned intent to the appropriate output type.
     *
     * @param resultCode result code returned by the launched activity
     * @param intent Intent returned by the launched activity
     *
     * @return the parsed result
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Allows a contract to return a result synchronously, without starting an activity.
     *
     * As the default behaviour, this method returns `null` indicating the
     * contract always needs to start an activity. Contracts that
     * want to support synchronous results should override this method and provide
     * the logic for producing the synchronous result.
     */
    open fun getSynchronousResult(
        context: ComponentActivity,
        input: I
    ): SyncResult<O>? {
        // A null here, unlike a SyncResult holding a null value, means no result is ready and the
        // activity must be started. SyncResult lets a nullable output still be returned without
        // launching.
        return null
    }

    /**
     * This class represents the output of [getSynchronousResult].
     *
     * @param T the type of the output object returned as a result
     */
    class SyncResult<T>(@JvmField val value: T)
}
