/*
 * Base for lambdas with an arity fixed at construction; toString renders through
 * Reflection.renderLambdaToString.
 */
package kotlin.support

import java.io.Serializable
import kotlin.jvm.internal.Reflection

abstract class Lambda<R>(final override val arity: Int) : ArityFunction<R>, Serializable {
    final override fun toString(): String = Reflection.renderLambdaToString(this)
}
