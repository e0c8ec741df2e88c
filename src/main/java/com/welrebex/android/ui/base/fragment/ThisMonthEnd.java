/*
 * End supplier for ThisMonth. It returns tomorrow, computed from LocalDate.now() on each call;
 * ThisWeekEnd and ThisYearEnd compute the same date.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;

final class ThisMonthEnd extends Lambda implements Function0 {
    public static final ThisMonthEnd INSTANCE = new ThisMonthEnd();

    ThisMonthEnd() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().plusDays(1L);
        return date;
    }
}
