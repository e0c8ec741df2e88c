/*
 * Start supplier for LastWeek. It goes back one week and moves to day 1 of that week under the
 * default locale's week definition, which is the first day of the previous week.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.Locale;

final class LastWeekStart extends Lambda implements Function0 {
    public static final LastWeekStart INSTANCE = new LastWeekStart();

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().minusWeeks(1L).with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1L);
        return date;
    }

    LastWeekStart() {
        super(0);
    }
}
