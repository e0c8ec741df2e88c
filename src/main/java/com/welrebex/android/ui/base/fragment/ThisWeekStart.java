/*
 * Start supplier for ThisWeek. It moves today to day 1 of its week under the default locale, so a
 * Sunday-first locale gives the Sunday on or before today.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.Locale;

final class ThisWeekStart extends Lambda implements Function0 {
    public static final ThisWeekStart INSTANCE = new ThisWeekStart();

    ThisWeekStart() {
        super(0);
    }

    @Override
    public final LocalDate invoke() {
        LocalDate date = LocalDate.now().with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1L);
        return date;
    }
}
