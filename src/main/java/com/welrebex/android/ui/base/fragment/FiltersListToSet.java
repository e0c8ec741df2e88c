package com.welrebex.android.ui.base.fragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Maps the stored "filters" list through CollectionsKt.toSet for filterSet.
 */
public final class FiltersListToSet implements androidx.arch.core.util.Function {
    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        return CollectionsKt.toSet(list);
    }
}
