package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.Locale;

import jf.n_2;

final class LastWeekStart extends n_2 implements if_.a_2 {
    public static final LastWeekStart INSTANCE = new LastWeekStart();

    @Override
    public final LocalDate invoke() {
        // Locale's first weekday of last week: a Sunday in Sunday-first locales, otherwise Monday.
        LocalDate date = LocalDate.now().minusWeeks(1L).with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1L);
        return date;
    }

    LastWeekStart() {
        super(0);
    }
}
