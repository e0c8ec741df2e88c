package app.observable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

/**
 * Observable that hands each new observer the current value right after its subscription has
 * been prepared.
 */
abstract class ValueObservable<T : Any> : Observable<T>() {
  /**
   * Prepares the subscription of [observer]. This is called *before* the current value is
   * retrieved.
   */
  protected abstract fun prepareSubscription(observer: Observer<in T>)

  protected abstract fun currentValue(): T

  override fun subscribeActual(observer: Observer<in T>) {
    // Preparing before reading the current value means a change made between the two steps still
    // reaches the observer.
    prepareSubscription(observer)
    observer.onNext(currentValue())
  }
}
