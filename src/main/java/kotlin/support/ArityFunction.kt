package kotlin.support

interface ArityFunction<R> : Function<R> {
    /**
     * Count of parameters this function accepts.
     */
    val arity: Int
}
