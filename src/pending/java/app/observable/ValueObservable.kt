package app.observable

import R6.r_2
import R6.v_2

/**
 * Observable that hands each new observer the current value right after its subscription has
 * been prepared.
 */
abstract class ValueObservable<T> : r_2<T?>() {
  /**
   * Prepares the subscription of [observer]. This is called *before* the current value is
   * retrieved.
   */
  protected abstract fun prepareSubscription(observer: v_2<in T?>)

  protected abstract fun currentValue(): T?

  override fun A0(observer: v_2<in T?>) {
    // Preparing before reading the current value means a change made between the two steps still
    // reaches the observer.
    prepareSubscription(observer)
    observer.b(currentValue())
  }
}
