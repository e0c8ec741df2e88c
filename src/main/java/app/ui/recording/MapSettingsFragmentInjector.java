package app.ui.recording;

import com.welrebex.android.ui.main.map.dialog.MapSettingsFragment;

/**
 * Called from MapSettingsFragmentBase.inject on the object returned by generatedComponent().
 */
public interface MapSettingsFragmentInjector {
  void injectMapSettingsFragment(MapSettingsFragment mapSettingsFragment);
}
