package livedata

import androidx.lifecycle.Observer

/** Hands each value a source emits to [onChange] (a [SearchSource]). */
class SearchObserver(private val onChange: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = onChange(value)
}

/** The same observer under the name some view models give it. */
typealias SourceObserver = SearchObserver
