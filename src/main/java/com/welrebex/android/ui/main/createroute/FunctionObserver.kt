/*
 * Wraps a one-argument function as an androidx Observer that forwards each value to it. Equality
 * and hashing use the wrapped function, so any Observer that is also a FunctionAdapter around an
 * equal function compares equal.
 */
package com.welrebex.android.ui.main.createroute

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a [Function1] into an [Observer].
 */
private class FunctionObserver(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> ||
            other !is FunctionAdapter
        ) {
            return false
        }
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
