package com.welrebex.android.ui.base.fragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Maps the stored "tempFilters" list through CollectionsKt.toSet for tempFilterSet.
 */
public final class TempFiltersListToSet implements androidx.arch.core.util.Function {
    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        return CollectionsKt.toSet(list);
    }
}
