/*
 * Last callback of the add-contact permission request. When invoked, it starts another launch on
 * the same PermissionRequest with no rationale or result handler. The final callback of that
 * launch is a ContactPickerLauncher, which opens the picker.
 */
package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


final class PermissionRequester extends Lambda implements Function1 {
    final MoreSettingsContactsFragment fragment;

    PermissionRequester(MoreSettingsContactsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        requestPermission((String) obj);
        return Unit.INSTANCE;
    }

    public final void requestPermission(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        MoreSettingsContactsFragment.getPermissionLauncher(this.fragment).launch(
                null,
                null,
                null,
                new ContactPickerLauncher(this.fragment));
    }
}
