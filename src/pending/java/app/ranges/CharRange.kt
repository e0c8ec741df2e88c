/*
 * A char range with step 1 that serves both as a progression to iterate and as a ClosedRange. Its
 * start and endInclusive read straight from the progression's first and last chars. Equality,
 * hashing and membership all work on those two bounds.
 */
package app.ranges

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive, 1), ClosedRange<Char> {
    override val start: Char
        get() {
            return getFirst()
        }

    override val endInclusive: Char
        get() {
            return getLast()
        }

    override fun equals(other: Any?): Boolean {
        // Any two empty char ranges are equal, e.g. 'b'..'a' equals 'z'..'y'.
        return other is CharRange && (isEmpty() && other.isEmpty() || getFirst() == other.getFirst() && getLast() == other.getLast())
    }

    override fun hashCode(): Int {
        // Empty ranges all hash to -1, so equal empty ranges hash alike.
        return if (isEmpty()) -1 else 31 * getFirst().hashCode() + getLast().hashCode()

    }

    override fun contains(value: Char): Boolean {
        return getFirst() <= value && value <= getLast()
    }

    override fun isEmpty(): Boolean {
        return getFirst() > getLast()
    }

    override fun toString(): String {
        return "" + getFirst() + ".." + getLast()
    }

    companion object {
        private val EMPTY = CharRange('\u0001', '\u0000')
    }
}
