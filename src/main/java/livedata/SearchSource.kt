package livedata

import androidx.lifecycle.MutableLiveData

/** Sets each value it is given on [mediator]. */
class SearchSource(private val mediator: MutableLiveData<*>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (mediator as MutableLiveData<Any?>).value = value
    }
}

/** The same setter under the name some view models give it. */
typealias LiveDataObserverBridge = SearchSource
