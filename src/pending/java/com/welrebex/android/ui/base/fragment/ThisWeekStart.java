package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.Locale;

import jf.n_2;

final class ThisWeekStart extends n_2 implements if_.a_2 {
    public static final ThisWeekStart INSTANCE = new ThisWeekStart();

    ThisWeekStart() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        // First day of the current week by default locale; changes with the locale.
        LocalDate date = LocalDate.now().with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1L);
        return date;
    }
}
