package livedata

import androidx.lifecycle.MediatorLiveData

/** A view model's state fed by its sources: `addSource(trigger, SearchObserver(SearchSource(mediator)))`. */
open class MediatorStatus<T> : MediatorLiveData<T>()

/** The same mediator under the name some view models give it. */
typealias StateMediatorLiveData = MediatorStatus<Any?>
