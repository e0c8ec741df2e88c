/*
 * Declares a single callback that receives a PoiDialog instance.
 */
package app.ui.recording;

import com.welrebex.android.ui.main.map.dialog.PoiDialog;

public interface PoiDialogInjector {
  void injectPoiDialog(PoiDialog poiDialog);
}
