package app.util.optional

import java.util.Optional

//
// Optional<T>
//

inline fun <T> Optional<T>.orNull(): T? = orElse(null)
