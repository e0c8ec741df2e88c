package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One-off events: a value set reaches the observer once, and is not handed again to an observer
 * that starts later (a screen coming back).
 */
class EventLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
    }

    override fun setValue(value: T) {
        pending.set(true)
        super.setValue(value)
    }
}

/** This LiveData without its null values. */
fun <T : Any> LiveData<T?>.nonNull(): LiveData<T> = MediatorLiveData<T>().also { result ->
    result.addSource(this) { value -> value?.let { result.value = it } }
}

/** This LiveData's values as one-off events, like [EventLiveData]: a screen coming back does not get the last one again. */
fun <T> LiveData<T>.toSingleLiveEvent(): LiveData<T> = object : MediatorLiveData<T>() {
    private val pending = AtomicBoolean(false)

    init {
        addSource(this@toSingleLiveEvent) {
            pending.set(true)
            value = it
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
    }
}
