/*
 * Adapts a one-argument Kotlin function into a LiveData Observer that passes each changed value to
 * the function, and bases equality on that wrapped function.
 */
package com.welrebex.android.ui.main.map

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
    private val function: Function1<Any, Unit>,
) : Observer<Any>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Equality holds only against another object that is both an Observer and a
        // FunctionAdapter and whose delegate is equal.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // Hashes by the wrapped function so that hashCode stays consistent with equals.
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(it: Any) {
        function.invoke(it)
    }
}
