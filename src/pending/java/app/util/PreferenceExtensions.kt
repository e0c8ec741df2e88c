package app.util

import com.f2prateek.rx.preferences2.Preference
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.rxjava3.core.Observable

/**
 * A stored setting's value, then each change of it, as an RxJava 3 stream (rx-preferences speaks
 * RxJava 2).
 */
fun <T : Any> Preference<T>.asRxFlowable(): Observable<T> = RxJavaBridge.toV3Observable(asObservable())
