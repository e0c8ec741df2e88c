package app.livedata

import androidx.lifecycle.LiveData
import app.loadstate.AsyncState
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource

/**
 * The states a trigger emits, as a view model hands them to its screen: a [MediatorStatus] fed by
 * the trigger, the way view models join them by hand (addSource with a SearchObserver).
 */
fun LiveData<Any>.group(): MediatorStatus<AsyncState> = MediatorStatus<AsyncState>().also { mediator ->
    mediator.addSource(this, SearchObserver(SearchSource(mediator)))
}
