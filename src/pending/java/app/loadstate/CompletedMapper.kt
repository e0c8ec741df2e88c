package app.loadstate

import io.reactivex.rxjava3.functions.Function

/**
 * Shared stateless mapper that wraps each value, null included, in Completed.
 */
internal object CompletedMapper : Function<Any?, LoadState> {
  override fun apply(t: Any?): LoadState = LoadState.Completed(t)
}
