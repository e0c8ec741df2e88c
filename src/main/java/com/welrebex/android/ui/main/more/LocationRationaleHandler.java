/*
 * Callback given to the permission launcher for the rationale step. It loads the
 * settings_live_info text and passes it, with the supplied PermissionCallbacks, to
 * showPermissionRationale. The permission name is ignored.
 */
package com.welrebex.android.ui.main.more;

import androidx.fragment.app.Fragment;

import com.welrebex.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.permissions.PermissionCallbacks;
import app.util.FragmentDialogsKtKt;

final class LocationRationaleHandler extends Lambda implements Function2 {
    final MoreSettingsDisplayFragment owner;

    LocationRationaleHandler(MoreSettingsDisplayFragment owner) {
        super(2);
        this.owner = owner;
    }

    public final void showRationale(String permissionName, PermissionCallbacks rationalePermissionLauncher) {
        Intrinsics.checkNotNullParameter(permissionName, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(rationalePermissionLauncher, "rationalePermissionLauncher");

        // The owner is used as a plain Fragment both to read the string and to host the rationale.
        // getString needs the fragment attached to a context, else it throws.
        final Fragment fragment = owner;
        final String msg = fragment.getString(R.string.settings_live_info);
        Intrinsics.checkNotNullExpressionValue(msg, "getString(R.string.settings_live_info)");

        FragmentDialogsKtKt.showPermissionRationale(fragment, msg, rationalePermissionLauncher);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        LocationRationaleHandler.this.showRationale((String) p1, (PermissionCallbacks) p2);
        return Unit.INSTANCE;
    }
}
