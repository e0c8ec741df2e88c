/*
 * Callback passed to the permission launcher when the URL row is tapped. It shares the tracking
 * URL through FragmentCallbacksKt.shareUrl, with the fragment as the FragmentCallbacks host.
 */
package com.welrebex.android.ui.main.more;

import com.welrebex.android.ui.common.fragment.FragmentCallbacksKt;
import com.welrebex.android.ui.common.preference.LiveTrackingUrlPreference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LiveTrackingPermissionCheck extends Lambda implements Function1 {
    final LiveTrackingUrlPreference urlPreference;
    final MoreSettingsDisplayFragment owner;

    LiveTrackingPermissionCheck(LiveTrackingUrlPreference urlPreference, MoreSettingsDisplayFragment owner) {
        super(1);
        this.urlPreference = urlPreference;
        this.owner = owner;
    }

    public final void onPermissionGranted(String permissionName) {
        Intrinsics.checkNotNullParameter(permissionName, "it");
        // Skips sharing when the URL row has been hidden in the meantime, for example after
        // tracking was cleared, or once the fragment's state has been saved.
        if (urlPreference.isVisible() && !owner.isStateSaved()) {
            FragmentCallbacksKt.shareUrl(owner);
        }
    }

    @Override
    public Object invoke(Object p1) {
        LiveTrackingPermissionCheck.this.onPermissionGranted((String) p1);
        return Unit.INSTANCE;
    }
}
