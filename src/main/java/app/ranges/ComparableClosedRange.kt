/*
 * Implements ClosedRange for any Comparable by holding the two bounds, with value equality on
 * those bounds.
 */
package app.ranges

internal open class ComparableClosedRange<T : Comparable<T>>(
    override val start: T,
    override val endInclusive: T
) : ClosedRange<T> {
    override fun equals(other: Any?): Boolean {
        // All empty ranges count as equal whatever their bounds, so 5..3 equals 9..1.
        return other is ComparableClosedRange<*> &&
                (isEmpty() && other.isEmpty() ||
                        start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        // Empty ranges share the hash -1, which keeps hashCode consistent with equals.
        return if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String {
        return "$start..$endInclusive"
    }
}
