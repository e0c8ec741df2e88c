/*
 * Maps each GGA record to a new ten-second timer; used with switchMap, every new record cancels
 * the previous timer, so a tick comes through only after ten seconds with no record.
 */
package com.welrebex.android.ui.main.recording;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.TimeUnit;

import app.tokenfilter.GgaRecord;

final class Delay implements Function {
    public static final Delay INSTANCE = new Delay();

    public final ObservableSource timerFor(final GgaRecord it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Observable.timer(10L, TimeUnit.SECONDS);
    }

    @Override
    public Object apply(Object o) {
        return timerFor((GgaRecord) o);
    }
}
