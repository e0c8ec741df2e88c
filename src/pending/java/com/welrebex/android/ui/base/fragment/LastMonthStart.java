package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;

import jf.n_2;

final class LastMonthStart extends n_2 implements if_.a_2 {
    public static final LastMonthStart INSTANCE = new LastMonthStart();

    LastMonthStart() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        // First day of the previous month; in January, December of the previous year.
        LocalDate date = LocalDate.now().minusMonths(1L).withDayOfMonth(1);
        return date;
    }
}
