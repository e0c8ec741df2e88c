package livedata

import androidx.lifecycle.MediatorLiveData

/** A view model's state fed by its sources: `addSource(trigger, SearchObserver(SearchSource(mediator)))`. */
open class MediatorStatus<T> : MediatorLiveData<T>() {
    /** A one-off value (a contact already chosen) handed to the observers from any thread. */
    fun postEvent(value: T) = postValue(value)
}

/** The same mediator under the name some view models give it. */
typealias StateMediatorLiveData = MediatorStatus<Any?>
