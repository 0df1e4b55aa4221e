/*
 * Continuation base that holds a coroutine context, by default its completion's, and caches an
 * intercepted continuation, which releaseIntercepted hands back to the context's interceptor and
 * then clears.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.Transient

public abstract class ContextContinuation(
    val completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : Continuation<Any?> {
    constructor(completion: Continuation<Any?>?) :
            this(completion, completion?.context)

    public override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: Continuation<Any?>? = null

    public fun releaseIntercepted() {
        intercepted?.let {
            // Skipped when the cache holds this object itself.
            if (it !== this)
                context[ContinuationInterceptor]!!.releaseInterceptedContinuation(it)
        }
        intercepted = null

    }
}
