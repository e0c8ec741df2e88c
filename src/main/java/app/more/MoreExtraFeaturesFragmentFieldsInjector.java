/*
 * Static helper that assigns the given SnackbarHelper to a MoreExtraFeaturesFragment's
 * activitySnackbarManager field, overwriting any earlier value.
 */
package app.more;

import app.ui.route.SnackbarHelper;

import com.welrebex.android.ui.main.more.MoreExtraFeaturesFragment;

public abstract class MoreExtraFeaturesFragmentFieldsInjector {
    public static void injectFields(MoreExtraFeaturesFragment instance,
            SnackbarHelper snackbarHelper) {
        instance.activitySnackbarManager = snackbarHelper;
    }
}
