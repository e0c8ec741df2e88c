/*
 * Supplies a fixed end date for a custom DateRange period: invoke returns the LocalDate captured
 * at construction on every call.
 */
package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.time.LocalDate;

final class DateRangeEndSupplier extends Lambda implements Function0 {
    final LocalDate date;

    DateRangeEndSupplier(LocalDate date) {
        super(0);
        this.date = date;
    }

    @Override
    public final LocalDate invoke() {
        return date;
    }
}
