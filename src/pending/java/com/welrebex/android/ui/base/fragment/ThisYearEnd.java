package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;

import jf.n_2;

final class ThisYearEnd extends n_2 implements if_.a_2 {
    public static final ThisYearEnd INSTANCE = new ThisYearEnd();

    ThisYearEnd() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        // Tomorrow rather than the year's last day, one day past today.
        LocalDate date = LocalDate.now().plusDays(1L);
        return date;
    }
}
