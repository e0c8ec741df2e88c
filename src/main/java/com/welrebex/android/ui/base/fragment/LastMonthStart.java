/*
 * Start supplier for LastMonth. It steps back one month from today and takes day 1, so any day of
 * a month gives the first day of the previous month.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;

final class LastMonthStart extends Lambda implements Function0 {
    public static final LastMonthStart INSTANCE = new LastMonthStart();

    LastMonthStart() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().minusMonths(1L).withDayOfMonth(1);
        return date;
    }
}
