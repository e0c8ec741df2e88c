package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** A MediatorLiveData that repeats each value of this LiveData, typed as its reader takes it. */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<*>.toMediatorLiveData(): MediatorLiveData<T> =
    MediatorLiveData<T>().also { mediator -> mediator.addSource(this) { mediator.value = it as T } }
