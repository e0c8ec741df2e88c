/*
 * Prepends an optional default value to an observable stream.
 */
package app.rx

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable

fun <T : Any> Observable<T>.composeWithDefault(defaultValue: T?): Observable<T> {
    // A null default emits nothing first, so subscribers see only the upstream values.
    return startWith(if (defaultValue != null) Maybe.just(defaultValue) else Maybe.empty<T>())
}
