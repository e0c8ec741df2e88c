/*
 * Shared, stateless error consumer that prints the stack trace of each Throwable it receives;
 * accept casts its argument, so anything else passed in throws ClassCastException.
 */
package com.welrebex.android.ui.main.recording;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
final class ErrorLogger implements Consumer {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    public final void log(final Throwable error) {
        Intrinsics.checkNotNullParameter(error, "it");
        error.printStackTrace();
    }

    @Override
    public void accept(Object obj) {
        log((Throwable) obj);
    }
}
