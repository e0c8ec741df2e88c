package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;

import jf.n_2;

final class LastMonthEnd extends n_2 implements if_.a_2 {
    public static final LastMonthEnd INSTANCE = new LastMonthEnd();

    LastMonthEnd() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        // First day of the current month, one day past last month's end.
        LocalDate date = LocalDate.now().withDayOfMonth(1);
        return date;
    }
}
