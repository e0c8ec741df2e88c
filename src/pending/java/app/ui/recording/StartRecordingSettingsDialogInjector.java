/*
 * Declares a single callback that receives a StartRecordingSettingsDialog instance for setup.
 */
package app.ui.recording;

import com.welrebex.android.ui.main.map.dialog.StartRecordingSettingsDialog;

public interface StartRecordingSettingsDialogInjector {
  void injectStartRecordingSettingsDialog(StartRecordingSettingsDialog startRecordingSettingsDialog);
}
