/*
 * End supplier for LastMonth. It returns the first day of the current month, computed from
 * LocalDate.now() on each call through one shared instance.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;

final class LastMonthEnd extends Lambda implements Function0 {
    public static final LastMonthEnd INSTANCE = new LastMonthEnd();

    LastMonthEnd() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().withDayOfMonth(1);
        return date;
    }
}
