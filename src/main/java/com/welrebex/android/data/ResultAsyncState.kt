package com.welrebex.android.data

/**
 * A request's state with its value typed, as a view model's state LiveData hands it to its screen
 * (a trigger's LoadStates through app.loadstate.toStateLiveData): Loading, then Completed with the
 * value or Failed with the error.
 */
sealed class ResultAsyncState<out T> {
    class Loading : ResultAsyncState<Nothing>()
    data class Completed<out T>(val data: T) : ResultAsyncState<T>()
    data class Failed(val error: Throwable) : ResultAsyncState<Nothing>()
}
