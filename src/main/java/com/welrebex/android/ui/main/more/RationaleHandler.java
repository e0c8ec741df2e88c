/*
 * Rationale callback for the add-contact permission request. It reads the rationale message
 * resource from the navigation args' source and resolves it to text. It then shows the rationale
 * dialog with the PermissionCallbacks it received, so the dialog can carry the request on.
 */
package com.welrebex.android.ui.main.more;

import app.util.FragmentDialogsKtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.permissions.PermissionCallbacks;

final class RationaleHandler extends Lambda implements Function2 {
    final MoreSettingsContactsFragment fragment;

    RationaleHandler(MoreSettingsContactsFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        showRationale((String) obj, (PermissionCallbacks) obj2);
        return Unit.INSTANCE;
    }

    public final void showRationale(String str, PermissionCallbacks rationalePermissionLauncher) {
        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(rationalePermissionLauncher, "rationalePermissionLauncher");
        MoreSettingsContactsFragment fragment = this.fragment;
        // The resource id comes from the source in the navigation args, so each source shows its
        // own rationale text on the same fragment.
        String message = fragment.getString(MoreSettingsContactsFragment.argsOf(fragment).getSource().getRationaleMessageRes());
        Intrinsics.checkNotNullExpressionValue(message, "getString(args.source.rationaleMessageRes)");
        FragmentDialogsKtKt.showPermissionRationale(fragment, message, rationalePermissionLauncher);
    }
}
