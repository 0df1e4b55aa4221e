package kotlin.support

import kotlin.reflect.KCallable

/**
 * Joins KCallable and Function into one type (as kotlin.reflect.KFunction does).
 */
interface KFunction<R> : KCallable<R>, Function<R>
