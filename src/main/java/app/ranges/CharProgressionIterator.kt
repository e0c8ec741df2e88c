/*
 * Iterates a char progression by its integer codes. The end is first clamped to the last code the
 * step can land on, so the loop stops exactly there instead of stepping past it. When that final
 * code is returned, hasNext turns false.
 */
package app.ranges

class CharProgressionIterator(first: Char, last: Char, private val step: Int) : CharIterator(){
    private val finalElement : Int = lastReachable(first.toInt(), last.toInt(), step)
    private var hasNext : Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first.toInt() else finalElement

    override fun nextChar(): Char {
        val value = next;
        // Reaching the clamped end ends iteration. A second call after that throws, and next is no
        // longer advanced.
        if (value == finalElement ){
            if (!hasNext){
                throw NoSuchElementException()
            }
            hasNext = false
        }else{
            next += step
        }
        return value.toChar()
    }

    override fun hasNext(): Boolean {
        return hasNext
    }

    private fun lastReachable(start: Int, end: Int, step: Int): Int = when {
        // Example: 'a' (97) to 'f' (102) with step 2 gives 102 - 5 % 2 = 101, so the iterator
        // yields a, c, e.
        step > 0 && start <= end -> end - (end - start) % step
        step < 0 && start >= end -> end + (start - end) % -step
        else -> end
    }
}
