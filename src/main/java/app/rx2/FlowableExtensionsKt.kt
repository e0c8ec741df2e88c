/*
 * Wraps an Iterable as an RxJava 2 Flowable that emits its elements in iteration order.
 */
package app.rx2

import io.reactivex.Flowable

fun <T : Any> Iterable<T>.toFlowable(): Flowable<T> = Flowable.fromIterable(this)
