package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;

import jf.n_2;

final class ThisWeekEnd extends n_2 implements if_.a_2 {
    public static final ThisWeekEnd INSTANCE = new ThisWeekEnd();

    ThisWeekEnd() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        // Tomorrow, one day past today, as ThisMonthEnd and ThisYearEnd return.
        LocalDate date = LocalDate.now().plusDays(1L);
        return date;
    }
}
