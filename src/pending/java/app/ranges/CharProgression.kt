/*
 * Holds a char progression, meaning a start, an adjusted last char and a non-zero step, and
 * creates a CharProgressionIterator over them. The constructor checks the step before computing
 * the stored end.
 */
package app.ranges

abstract class CharProgression internal constructor(
    start: Char,
    endInclusive: Char,
    step: Int
) : Iterable<Char> {
    private val start: Char = start

    private val end : Char
    private val step : Int

    init {
        if (step == 0) {
            throw IllegalArgumentException("Step must be non-zero.")
        }
        // Negating Int.MIN_VALUE overflows back to itself, so such a step could not be reversed
        // for a downward walk.
        if (step == Int.MIN_VALUE) {
            throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
        }
        this.end = G7.c_2.c(start.code, endInclusive.code, step).toChar()
        this.step = step
    }

    fun getFirst(): Char {
        return start
    }

    fun getLast(): Char {
        return end
    }

    override fun iterator(): CharIterator {
        // The iterator gets the stored end, not the endInclusive the caller passed in.
        return CharProgressionIterator(start, end, step)
    }

    companion object {
    }

}
