package s8

import kotlin.reflect.KCallable

/**
 * Joins KCallable and Function into one type (as kotlin.reflect.KFunction does).
 */
interface c<R> : KCallable<R>, Function<R>
