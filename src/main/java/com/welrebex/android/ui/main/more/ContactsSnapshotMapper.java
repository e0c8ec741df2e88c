/*
 * Turns each emission of the stored contact-id set into a set copy of the view model's name-sorted
 * contacts. The emitted ids themselves are ignored; their arrival only triggers a fresh snapshot.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import java.util.Set;

import kotlin.collections.CollectionsKt;

final class ContactsSnapshotMapper implements Function {

    final MoreSettingsContactsViewModel model;

    public final Set apply(Set it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Reading the lazy sorted set here runs the first contacts query if it has not run yet,
        // and toSet hands out a new set instead of the cached one.
        return CollectionsKt.toSet(MoreSettingsContactsViewModel.sortedContactsOf(model));
    }

    ContactsSnapshotMapper(MoreSettingsContactsViewModel moreSettingsContactsViewModel) {
        this.model = moreSettingsContactsViewModel;
    }

    @Override
    public Object apply(Object o) {
        return apply((Set) o);
    }
}
