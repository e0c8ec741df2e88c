/*
 * Static helper that writes the given FirebaseAnalytics into a MoreFragment's firebaseAnalytics
 * field, overwriting any prior value.
 */
package app.more;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrebex.android.ui.main.more.MoreFragment;

public abstract class MoreFragmentFieldsInjector {
    public static void injectAnalytics(MoreFragment instance,
            FirebaseAnalytics analytics) {
        instance.firebaseAnalytics = analytics;
    }
}
