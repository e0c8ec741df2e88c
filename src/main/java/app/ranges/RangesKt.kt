/*
 * Entry points for building a comparable closed range and for checking that a step is positive.
 */
package app.ranges

fun <T: Comparable<T>> T.rangeTo(that: T) : ClosedRange<T> {
    // The bounds are not ordered, so a..b with a > b gives an empty range.
    return ComparableClosedRange(this, that)
}

fun requireStepPositive(positive: Boolean, step: Number) {
    if (!positive) throw IllegalArgumentException("Step must be positive, was: $step.")
}
