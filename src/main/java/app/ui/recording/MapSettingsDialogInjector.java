/*
 * Declares a single callback that receives a MapSettingsDialog instance.
 */
package app.ui.recording;

import com.welrebex.android.ui.main.map.dialog.MapSettingsDialog;

public interface MapSettingsDialogInjector {
  void injectMapSettingsDialog(MapSettingsDialog settingsDialog);
}
