/*
 * Holds one static helper that writes the given FirebaseAnalytics into a SaveRecordingDialog's
 * firebaseAnalytics field.
 */
package app.ui.recording;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrebex.android.ui.main.map.dialog.SaveRecordingDialog;

public abstract class SaveRecordingDialogMembers {
  public static void injectAnalytics(SaveRecordingDialog instance, FirebaseAnalytics analytics) {
    instance.firebaseAnalytics = analytics;
  }
}
