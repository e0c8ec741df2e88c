/*
 * Adapts a Kotlin lambda to an RxJava 2 Consumer that passes each value to it.
 */
package app.rx2

import io.reactivex.functions.Consumer

internal class ConsumerWrapper<T>(private val handler: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) {
        handler(value)
    }
}
