/*
 * Callback for the permission request started when the delete dialog reports a positive result. It
 * asks the view model to remove the contact whose id was captured at construction, as its decimal
 * string, then clears the fragment's pending id.
 */
package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContactSelectionHandler extends Lambda implements Function1 {
    final MoreSettingsContactsFragment fragment;
    final long contactId;

    ContactSelectionHandler(MoreSettingsContactsFragment fragment, long contactId) {
        super(1);
        this.fragment = fragment;
        this.contactId = contactId;
    }

    @Override
    public Object invoke(Object obj) {
        onContactSelected((String) obj);
        return Unit.INSTANCE;
    }

    public final void onContactSelected(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        MoreSettingsContactsFragment.viewModelOf(this.fragment).removeContact(String.valueOf(this.contactId));
        // With the pending id null, a later positive result does nothing until another contact row
        // is tapped.
        MoreSettingsContactsFragment.setPendingContactId(this.fragment, null);
    }
}
