package app.loadstate

import io.reactivex.rxjava3.functions.Function

/**
 * Shared stateless mapper that wraps each value in Completed.
 */
internal object CompletedMapper : Function<Any, LoadState> {
  override fun apply(t: Any): LoadState = LoadState.Completed(t)
}
