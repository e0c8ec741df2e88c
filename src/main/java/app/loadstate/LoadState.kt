/*
 * A value load is Loading, then Completed with data, or Failed.
 */
package app.loadstate

/**
 * Tracks value retrieval state.
 */
sealed class LoadState {
  class Loading : LoadState()

  data class Completed(val data: Any?) : LoadState()

  data class Failed(val error: Throwable) : LoadState()
}
