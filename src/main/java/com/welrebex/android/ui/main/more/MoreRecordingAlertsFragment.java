/*
 * Shows the preference screen loaded from PreferenceResources.RECORDING_ALERTS; it keeps no state
 * of its own.
 */
package com.welrebex.android.ui.main.more;

import app.ui.settings.BasePreferenceFragment;
import app.resources.PreferenceResources;

import android.os.Bundle;

import androidx.annotation.Nullable;

public final class MoreRecordingAlertsFragment extends BasePreferenceFragment {
  @Override
  public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
    // A null key loads the resource's whole hierarchy, and the rootKey argument is ignored.
    setPreferencesFromResource(PreferenceResources.RECORDING_ALERTS, null);
  }
}
