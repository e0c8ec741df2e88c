/*
 * An Int range with step 1 that serves both as an iterable progression and as a ClosedRange. It
 * reads its bounds from first and last, and it treats all empty ranges as equal.
 */
package app.ranges

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {

    override val start : Int
        get() {return first}

    override val endInclusive: Int
        get() {return last}

    override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        // Example: 2..5 hashes to 31 * 2 + 5 = 67, while every empty range hashes to -1.
        return if (isEmpty()) -1 else 31 * first + last
    }

    override fun contains(value: Int): Boolean {
        // Checks both bounds directly, so an empty range contains nothing.
        return first <= value && value <= last
    }

    override fun isEmpty() : Boolean = first > last

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        /**
         * An empty range of values of type Int.
         */
        val EMPTY : IntRange = IntRange(1, 0)
    }
}
