/*
 * Declares a single callback that receives a SosDialog instance.
 */
package app.ui.recording;

import com.welrebex.android.ui.main.map.dialog.SosDialog;

public interface SosDialogInjector {
  void injectSosDialog(SosDialog sosDialog);
}
