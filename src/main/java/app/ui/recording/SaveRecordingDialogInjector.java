/*
 * Declares a single callback that receives a SaveRecordingDialog instance.
 */
package app.ui.recording;

import com.welrebex.android.ui.main.map.dialog.SaveRecordingDialog;

public interface SaveRecordingDialogInjector {
  void injectSaveRecordingDialog(SaveRecordingDialog saveRecordingDialog);
}
