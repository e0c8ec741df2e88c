/*
 * Three load states: started, completed, or failed with its throwable.
 */
package app.loadstate

sealed class AsyncState {
    data object Started : AsyncState()

    data object Completed : AsyncState()

    data class Failed(val throwable: Throwable) : AsyncState()
}
