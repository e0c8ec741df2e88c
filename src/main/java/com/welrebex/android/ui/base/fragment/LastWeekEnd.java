/*
 * End supplier for LastWeek. It goes back one week, moves to day 7 of that week under the default
 * locale's week definition, then adds a day, landing on the first day of the current week.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.Locale;

final class LastWeekEnd extends Lambda implements Function0 {
    public static final LastWeekEnd INSTANCE = new LastWeekEnd();

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().minusWeeks(1L).with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 7L)
                .plusDays(1L);
        return date;
    }

    LastWeekEnd() {
        super(0);
    }
}
