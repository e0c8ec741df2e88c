/*
 * An RxJava consumer that prints the stack trace of each throwable it receives and does nothing
 * else.
 */
package com.welrebex.android.ui.main.map

import io.reactivex.rxjava3.functions.Consumer

internal object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
