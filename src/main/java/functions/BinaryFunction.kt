package functions

/** A function of two arguments, as the data formatters implement it. */
typealias BinaryFunction<A, B, R> = (A, B) -> R
