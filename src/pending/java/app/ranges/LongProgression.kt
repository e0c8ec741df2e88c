/*
 * Holds a Long progression as first, an adjusted last and a non-zero step, and creates a
 * LongProgressionIterator over them. The step is checked before last is computed.
 */
package app.ranges

public abstract class LongProgression internal constructor(
    start: Long,
    endInclusive: Long,
    step: Long) : Iterable<Long> {
    val first: Long
    val last: Long
    private val step: Long

    init {
        if (step == 0L)
            throw IllegalArgumentException("Step must be non-zero.")
        // -Long.MIN_VALUE overflows back to Long.MIN_VALUE, so such a step could not be negated.
        if (step == Long.MIN_VALUE)
            throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
        this.first = start
        this.last = G7.c_2.d(start, endInclusive, step)
        this.step = step
    }

    /**
     * Iteration uses the stored last, not the endInclusive that was passed in.
     */
    override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    companion object {
    }
}
