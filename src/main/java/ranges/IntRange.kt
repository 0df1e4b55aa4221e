/*
 * Models a closed Int range from first to last that is empty when first exceeds last; all empty
 * ranges compare equal and share one hash code.
 */
package ranges

internal class IntRange(val first : Int, val last: Int) {

    override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * first + last)
    }

    fun isEmpty(): Boolean {
        return first > last
    }

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
