/*
 * Bridges RxJava 2 preference streams into RxJava 3 and turns Observables into LiveData.
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData as publisherToLiveData
import com.f2prateek.rx.preferences2.Preference
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable

fun <T : Any> Preference<T>.asRxFlowable(): Observable<T> =
    this.asObservable()
        .`as`(RxJavaBridge.toV3Observable())

/**
 * LATEST backpressure keeps only the newest item; errors end the stream silently, so the LiveData
 * just stops updating.
 */
inline fun <T : Any> Observable<T>.toLiveData(
    strategy: BackpressureStrategy = BackpressureStrategy.LATEST
): LiveData<T> = this.toFlowable(strategy)
    .onErrorComplete()
    .publisherToLiveData()
