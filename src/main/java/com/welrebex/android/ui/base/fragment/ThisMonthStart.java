/*
 * Start supplier for ThisMonth. It returns day 1 of the current month, recomputed from
 * LocalDate.now() on each call so it follows the date.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;

final class ThisMonthStart extends Lambda implements Function0 {
    public static final ThisMonthStart INSTANCE = new ThisMonthStart();

    ThisMonthStart() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().withDayOfMonth(1);
        return date;
    }
}
