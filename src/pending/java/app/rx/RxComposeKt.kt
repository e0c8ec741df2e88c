package app.rx

fun <T : Any> R6.r_2<T>.composeWithDefault(defaultValue: T?): R6.r_2<T> {
    // A null default selects the no-argument variant instead of passing null through.
    return q(if (defaultValue != null) R4.a_2.e(defaultValue) else R4.a_2.f<T>())
}
