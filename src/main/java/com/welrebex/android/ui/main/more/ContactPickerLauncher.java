/*
 * Runs as the final callback of the nested permission request started by PermissionRequester. It
 * resubscribes the fragment's contact list, then opens the system contact picker, whose result
 * reaches the fragment's picker callback. If no activity can handle the pick intent, the error is
 * shown on the fragment with AppErrorCode.NONE rather than thrown.
 */
package com.welrebex.android.ui.main.more;

import android.content.ActivityNotFoundException;

import com.welrebex.android.ui.common.dialog.AppErrorCode;
import app.util.ErrorNavigatorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContactPickerLauncher extends Lambda implements Function1 {
    final MoreSettingsContactsFragment fragment;

    ContactPickerLauncher(MoreSettingsContactsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        launchContactPicker((String) obj);
        return Unit.INSTANCE;
    }

    public final void launchContactPicker(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        // Resubscribes the contacts observer before the picker opens; observeContacts returns
        // early if the view is gone.
        MoreSettingsContactsFragment.refreshContacts(this.fragment);
        try {
            MoreSettingsContactsFragment.getContactPicker(this.fragment).launch(null);
        } catch (ActivityNotFoundException e) {
            ErrorNavigatorKt.showFragmentError(
                    this.fragment,
                    e,
                    null,
                    null,
                    null,
                    null,
                    AppErrorCode.NONE,
                    true,
                    null,
                    0);
        }
    }
}
