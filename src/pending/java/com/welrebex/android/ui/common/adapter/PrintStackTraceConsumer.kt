package com.welrebex.android.ui.common.adapter

/**
 * Prints each received Throwable's stack trace and rethrows nothing.
 */
internal object PrintStackTraceConsumer : ud.d_2<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
