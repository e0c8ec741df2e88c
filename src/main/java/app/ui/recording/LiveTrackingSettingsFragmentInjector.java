package app.ui.recording;

import com.welrebex.android.ui.main.map.dialog.LiveTrackingSettingsFragment;

/**
 * Called from LiveTrackingSettingsFragmentBase.inject on the object returned by generatedComponent().
 */
public interface LiveTrackingSettingsFragmentInjector {
  void injectLiveTrackingSettingsFragment(LiveTrackingSettingsFragment liveSettingsFragment);
}
