package com.welrebex.android.ui.main.recording;

import kotlin.jvm.internal.Intrinsics;
import ud.d_2;

/**
 * Error handler for starting a recording; it only prints the stack trace.
 */
final class ErrorLogger implements d_2 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    public final void log(final Throwable th) {
        Intrinsics.checkNotNullParameter(th, "it");
        th.printStackTrace();
    }

    @Override
    public void accept(Object obj) {
        log((Throwable) obj);
    }
}
