/*
 * Re-exposes FunctionBase's arity, the number of parameters a function takes.
 */
package kotlin.support

import kotlin.jvm.internal.FunctionBase

interface ArityFunction<R> : FunctionBase<R> {
    override val arity: Int
}
