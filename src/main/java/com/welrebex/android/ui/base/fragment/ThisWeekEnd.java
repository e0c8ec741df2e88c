/*
 * End supplier for ThisWeek. It returns tomorrow, recomputed from LocalDate.now() in the default
 * time zone on each call through one shared instance.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;

final class ThisWeekEnd extends Lambda implements Function0 {
    public static final ThisWeekEnd INSTANCE = new ThisWeekEnd();

    ThisWeekEnd() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().plusDays(1L);
        return date;
    }
}
