package com.welrebex.android.ui.base.fragment;

import java.time.LocalDate;

import jf.n_2;

/**
 * Supplies the fixed end date the custom range was built with.
 */
final class DateRangeEndSupplier extends n_2 implements if_.a_2 {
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
