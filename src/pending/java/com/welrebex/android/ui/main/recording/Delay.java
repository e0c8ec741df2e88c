package com.welrebex.android.ui.main.recording;

import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.TimeUnit;

import nmea.GgaSentence;

import qd.s_2;
import qd.u_2;

import ud.f_2;

/**
 * Maps every GGA sentence to a fresh 10-second timer, restarting the accuracy timeout.
 */
final class Delay implements f_2 {
    public static final Delay INSTANCE = new Delay();

    public final u_2 timerFor(final GgaSentence it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return s_2.V(10L, TimeUnit.SECONDS);
    }

    @Override
    public Object apply(Object o) {
        return timerFor((GgaSentence) o);
    }
}
