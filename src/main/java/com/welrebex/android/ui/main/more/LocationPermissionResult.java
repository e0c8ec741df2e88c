/*
 * Two-argument callback given to the permission launcher with a permission name and a boolean. It
 * ignores the name, and only when the boolean is true does it open the settings prompt for the
 * fragment, with a null second argument.
 */
package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.FragmentDialogsKtKt;

final class LocationPermissionResult extends Lambda implements Function2 {
    final MoreSettingsDisplayFragment owner;

    LocationPermissionResult(MoreSettingsDisplayFragment owner) {
        super(2);
        this.owner = owner;
    }

    public final void onPermissionResult(String permissionName, boolean isAllowed) {
        Intrinsics.checkNotNullParameter(permissionName, "<anonymous parameter 0>");
        if (isAllowed) {
            FragmentDialogsKtKt.showSettingsPrompt(owner, null);
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        LocationPermissionResult.this.onPermissionResult((String) p1, (Boolean) p2);
        return Unit.INSTANCE;
    }
}
