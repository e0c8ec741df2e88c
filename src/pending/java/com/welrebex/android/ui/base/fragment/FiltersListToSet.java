package com.welrebex.android.ui.base.fragment;

import java.util.List;

import ye.n_2;

/**
 * Maps the stored "filters" list through n_2.E0 for filterSet.
 */
public final class FiltersListToSet implements m.a_2 {
    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        return n_2.E0(list);
    }
}
