/*
 * Start supplier for ThisYear. It returns day 1 of the current year, recomputed from
 * LocalDate.now() on each call through one shared instance.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;

final class ThisYearStart extends Lambda implements Function0 {
    public static final ThisYearStart INSTANCE = new ThisYearStart();

    ThisYearStart() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().withDayOfYear(1);
        return date;
    }
}
