package s8

/**
 * Joins a_2 from this package and e8.a_2 into one type.
 */
interface c<R> : a_2<R>, e8.a_2<R>
