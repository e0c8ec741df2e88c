/*
 * Sets up the recording settings screen from more_settings_recording, hides the host's bottom
 * navigation, and chooses between the regular and testing data-interval sliders from the debug
 * setting. With the setting on, the testing slider and the smallest-displacement category are
 * shown and the regular slider with its info row is hidden; with it off, the reverse. Both
 * labelled sliders get formatters that turn positions into seconds or metres.
 */
package com.welrebex.android.ui.main.more;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.welrebex.android.ContextProvider;
import com.welrebex.android.R;
import com.welrebex.android.ui.base.fragment.BasePreferenceFragment;
import com.welrebex.android.ui.common.preference.SliderLabelsPreference;
import com.welrebex.android.ui.common.preference.SliderPreference;

import kotlin.jvm.internal.Intrinsics;

public final class MoreSettingsRecordingFragment extends BasePreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.more_settings_recording, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View bottomNavigation = getFragmentBinding().bottomNavigation;
        Intrinsics.checkNotNullExpressionValue(bottomNavigation, "fragmentBinding.bottomNavigation");
        bottomNavigation.setVisibility(View.GONE);
        // Removing the item animator makes the visibility changes below apply without list
        // animations.
        getListView().setItemAnimator(null);
        // Read once here, so toggling the debug setting takes effect the next time the view is
        // created.
        boolean testingEnabled = ContextProvider.Companion.isDebugSettingEnabled();
        Preference dataInterval = (SliderPreference) findPreference("SharedPreferencesHelper:settingsRecordingDataInterval");
        if (dataInterval != null) {
            dataInterval.setVisible(!testingEnabled);
        }
        Preference intervalInfo = findPreference("interval_info");
        if (intervalInfo != null) {
            intervalInfo.setVisible(!testingEnabled);
        }
        SliderLabelsPreference dataIntervalTesting = (SliderLabelsPreference) findPreference("SharedPreferencesHelper:settingsRecordingDataIntervalTesting");
        if (dataIntervalTesting != null) {
            dataIntervalTesting.setVisible(testingEnabled);
            // The formatter receives testingEnabled, which is true whenever this slider is
            // visible, so its labels are looked up with testing set to true.
            dataIntervalTesting.setLabelFormatter(new DataIntervalLabelFormatter(testingEnabled));
        }
        Preference smallestDisplacementCategory = findPreference("smallestDisplacementCategory");
        if (smallestDisplacementCategory != null) {
            smallestDisplacementCategory.setVisible(testingEnabled);
        }
        SliderLabelsPreference smallestDisplacement = (SliderLabelsPreference) findPreference("SharedPreferencesHelper:settingsRecordingDataSmallestDisplacement");
        if (smallestDisplacement != null) {
            // The displacement formatter is attached whatever the debug setting is.
            smallestDisplacement.setLabelFormatter(new DisplacementLabelFormatter());
        }
    }
}
