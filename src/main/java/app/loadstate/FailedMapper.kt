/*
 * Maps each error to a Failed state that carries that error.
 */
package app.loadstate

import io.reactivex.rxjava3.functions.Function

internal object FailedMapper : Function<Throwable, LoadState> {
  override fun apply(t: Throwable): LoadState = LoadState.Failed(t)
}
