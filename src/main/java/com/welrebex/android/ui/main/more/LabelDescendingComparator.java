/*
 * Orders Triples by their second element, read as a String, descending: the arguments are swapped
 * before compareValues, so a null second element sorts last.
 */
package com.welrebex.android.ui.main.more;

import java.util.Comparator;

import kotlin.Triple;

import kotlin.comparisons.ComparisonsKt;

public final class LabelDescendingComparator implements Comparator {
    public LabelDescendingComparator() {
    }

    @Override
    public final int compare(Object t, Object t1) {
        return ComparisonsKt.compareValues((String) ((Triple) t1).getSecond(), (String) ((Triple) t).getSecond());
    }
}
