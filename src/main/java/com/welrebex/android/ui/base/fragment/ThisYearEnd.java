/*
 * End supplier for ThisYear. It returns tomorrow, computed from LocalDate.now() on each call, the
 * same date as ThisMonthEnd and ThisWeekEnd.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;

final class ThisYearEnd extends Lambda implements Function0 {
    public static final ThisYearEnd INSTANCE = new ThisYearEnd();

    ThisYearEnd() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().plusDays(1L);
        return date;
    }
}
