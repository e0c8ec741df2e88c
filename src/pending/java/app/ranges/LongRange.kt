/*
 * A Long range with step 1 that serves as both an iterable progression and a ClosedRange. Its
 * bounds come from first and last.
 */
package app.ranges

public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1L), ClosedRange<Long> {
    override val start: Long get() = first
    override val endInclusive: Long get() = last

    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    /**
     * Inclusive at both ends, so 1L..3L contains 3L.
     */
    override fun contains(value: Long): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Long. */
        private val EMPTY: LongRange = LongRange(1, 0)
    }
}
