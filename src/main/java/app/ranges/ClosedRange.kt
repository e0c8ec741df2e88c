/*
 * A range bounded at both ends over any Comparable type, with default inclusive membership and
 * emptiness checks.
 */
package app.ranges

interface ClosedRange<T : Comparable<T>> {
    val start: T
    val endInclusive: T

    operator fun contains(value: T): Boolean {
        return value >= start && value <= endInclusive
    }

    /**
     * A range is empty when start is greater than endInclusive, e.g. 5..3.
     */
    fun isEmpty(): Boolean {
        return start > endInclusive
    }
}
