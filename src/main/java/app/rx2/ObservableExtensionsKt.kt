/*
 * Wraps an Iterable or LongArray as an RxJava 2 Observable; the array goes through a boxed list
 * view.
 */
package app.rx2

import io.reactivex.Observable

fun <T : Any> Iterable<T>.toObservable(): Observable<T> = Observable.fromIterable(this)
fun LongArray.toObservable(): Observable<Long> = asList().toObservable()
