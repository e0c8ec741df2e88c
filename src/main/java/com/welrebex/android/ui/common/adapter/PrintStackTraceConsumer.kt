/*
 * Error callback for Rx subscriptions that prints each received throwable's stack trace.
 */
package com.welrebex.android.ui.common.adapter

import io.reactivex.rxjava3.functions.Consumer

internal object PrintStackTraceConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
