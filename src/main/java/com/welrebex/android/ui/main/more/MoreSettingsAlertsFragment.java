/*
 * Preference screen for alert settings that only loads its XML and hides the bottom navigation;
 * unlike the username screen it sets no data store and observes nothing.
 */
package com.welrebex.android.ui.main.more;

import android.os.Bundle;
import android.view.View;

import com.welrebex.android.R;
import com.welrebex.android.ui.base.fragment.BasePreferenceFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MoreSettingsAlertsFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Passing null ignores rootKey, so the whole XML file is shown.
        setPreferencesFromResource(R.xml.more_settings_alerts_settings, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View bottomNavigation = getFragmentBinding().bottomNavigation;
        Intrinsics.checkNotNullExpressionValue(bottomNavigation, "fragmentBinding.bottomNavigation");
        // GONE, the same as on the username screen. Nothing in this class shows the bar
        // again.
        bottomNavigation.setVisibility(View.GONE);
    }
}
