/*
 * Orders contacts by display name with Kotlin's compareValues, which ranks a null name before any
 * non-null one.
 */
package com.welrebex.android.ui.main.more;

import kotlin.comparisons.ComparisonsKt;
import com.welrebex.android.data.model.Contact;

import java.util.Comparator;

public final class ContactNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(((Contact) o1).getName(), ((Contact) o2).getName());
    }
}
