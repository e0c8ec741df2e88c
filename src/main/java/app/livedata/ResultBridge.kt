package app.livedata

import androidx.lifecycle.MutableLiveData
import app.loadstate.AsyncState
import app.loadstate.LoadState

/** Sets each LoadState a trigger emits on this LiveData as the AsyncState its screen reads. */
fun MutableLiveData<Any>.bridge(): (Any?) -> Unit = { state ->
    value = when (state) {
        is LoadState.Loading -> AsyncState.Started
        is LoadState.Failed -> AsyncState.Failed(state.error)
        else -> AsyncState.Completed
    }
}
