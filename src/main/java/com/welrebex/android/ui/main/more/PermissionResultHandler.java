/*
 * Two-argument callback passed to the add-contact permission request next to the rationale
 * handler. It ignores the permission name. When the boolean argument is true it shows the settings
 * prompt on the fragment; otherwise it does nothing.
 */
package com.welrebex.android.ui.main.more;

import app.util.FragmentDialogsKtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PermissionResultHandler extends Lambda implements Function2 {
    final MoreSettingsContactsFragment fragment;

    PermissionResultHandler(MoreSettingsContactsFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        onPermissionGranted((String) obj, ((Boolean) obj2).booleanValue());
        return Unit.INSTANCE;
    }

    public final void onPermissionGranted(String str, boolean granted) {
        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
        if (granted) {
            FragmentDialogsKtKt.showSettingsPrompt(this.fragment, null);
        }
    }
}
