/*
 * Read-only iterator over an array that advances index on each call to next.
 */
package kotlin.support

import java.util.NoSuchElementException

class ArrayIterator<T>(val array: Array<T>) : MutableIterator<T> {
    var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so that after a failed next, index stays at the array size and
            // hasNext remains false.
            index--
            throw NoSuchElementException(e.message)
        }
    }

    override fun remove(): Unit = throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
