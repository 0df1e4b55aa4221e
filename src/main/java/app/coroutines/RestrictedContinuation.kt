/*
 * Continuation whose context is always EmptyCoroutineContext; construction throws
 * IllegalArgumentException unless the completion is null or already uses that same empty context
 * instance.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public abstract class RestrictedContinuation(
    completion: Continuation<Any?>?
) : Continuation<Any?> {
    init {
        require(completion == null || completion.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    public final override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
