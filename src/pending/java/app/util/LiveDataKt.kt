package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import app.preferences.PreferenceFlow
import app.rx.Schedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable

val PreferenceFlow.asRxFlowable: Observable<Map<String, *>> inline get() =
    this.changes()
        .`as`(Schedulers.observableConverter())

/**
 * LATEST keeps only the newest item for slow observers.
 */
inline fun <T : Any> Observable<T>.toLiveData(
    strategy: BackpressureStrategy = BackpressureStrategy.LATEST
): LiveData<T> = this.toFlowable(strategy)
    .onErrorComplete()
    .let(LiveDataReactiveStreams::fromPublisher)
