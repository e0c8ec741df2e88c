/*
 * Declares a single callback that receives a LiveTrackingDialog instance.
 */
package app.ui.recording;

import com.welrebex.android.ui.main.map.dialog.LiveTrackingDialog;

public interface LiveTrackingDialogInjector {
  void injectLiveTrackingDialog(LiveTrackingDialog liveDialog);
}
