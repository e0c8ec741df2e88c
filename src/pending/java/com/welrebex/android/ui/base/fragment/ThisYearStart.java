package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;

import jf.n_2;

final class ThisYearStart extends n_2 implements if_.a_2 {
    public static final ThisYearStart INSTANCE = new ThisYearStart();

    ThisYearStart() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        // First day of the current year, from day of year one.
        LocalDate date = LocalDate.now().withDayOfYear(1);
        return date;
    }
}
