package ranges

/**
 * Iterator over an Int progression; the final element is returned once before iteration ends.
 */

internal class IntProgressionIterator(
    first: Int,
    private val end: Int,
    private val step: Int
) : IntIterator(){

    /**
     * True only when first can reach end in the direction of step; a zero step counts as
     * non-empty.
     */
    private var hasNextValue : Boolean = if (step > 0) first <= end else first >= end
    /**
     * On an empty progression next starts at end, so the first nextInt call takes the end branch
     * and throws.
     */
    private var next = if (hasNextValue) first else end

    override fun hasNext(): Boolean {
        return hasNextValue
    }

    override fun nextInt(): Int {
        val value : Int = next
        // At end the flag is cleared instead of adding step, so end is returned exactly once.
        if (value == end) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            next += step
        }
        return value
    }
}
