/*
 * Holds one static helper that assigns the given FirebaseAnalytics to a
 * StartRecordingSettingsDialog's firebaseAnalytics field, replacing any earlier value.
 */
package app.ui.recording;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrebex.android.ui.main.map.dialog.StartRecordingSettingsDialog;

public abstract class StartRecordingSettingsDialogMembers {
  public static void injectAnalytics(StartRecordingSettingsDialog instance,
      FirebaseAnalytics analytics) {
    instance.firebaseAnalytics = analytics;
  }
}
