/*
 * Context-carrying continuation that also acts as a function of fixed arity; one with no
 * completion prints as a lambda, others use the default string.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class LabeledContinuation(
    final override val arity: Int,
    completion: Continuation<Any?>?
) : ContextContinuation(completion), FunctionBase<Any?> {
    public final override fun toString(): String {
        return if (completion == null) Reflection.renderLambdaToString(this)
        else super.toString()
    }
}
