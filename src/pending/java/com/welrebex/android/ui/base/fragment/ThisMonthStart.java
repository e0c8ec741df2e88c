package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;

import jf.n_2;

final class ThisMonthStart extends n_2 implements if_.a_2 {
    public static final ThisMonthStart INSTANCE = new ThisMonthStart();

    ThisMonthStart() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        // First day of the current month, whatever today's day of month is.
        LocalDate date = LocalDate.now().withDayOfMonth(1);
        return date;
    }
}
