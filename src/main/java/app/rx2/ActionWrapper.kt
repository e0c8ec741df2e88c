/*
 * Adapts a Kotlin lambda to an RxJava 2 Action; run invokes it.
 */
package app.rx2

import io.reactivex.functions.Action

internal class ActionWrapper(private val block: () -> Unit) : Action {
    override fun run() = block()
}
