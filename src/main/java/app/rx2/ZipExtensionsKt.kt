/*
 * Combines two Singles into one that emits both results as a Pair.
 */
package app.rx2

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.BiFunction

fun <T1 : Any, T2 : Any> Single<T1>.zipWith(other: SingleSource<T2>): Single<Pair<T1, T2>> =
    this.zipWith(other, BiFunction { t1, t2 -> Pair(t1, t2) })
