package com.welrebex.android.ui.base.fragment;

import java.util.List;

import ye.n_2;

/**
 * Maps the stored "tempFilters" list through n_2.E0 for tempFilterSet.
 */
public final class TempFiltersListToSet implements m.a_2 {
    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        return n_2.E0(list);
    }
}
