package app.ui.map;

import com.welrebex.android.ui.common.dialog.FeatureDiscoveryDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltFeatureDiscoveryDialogBase casts its component to this.
 */
public interface FeatureDiscoveryDialogComponent {
    void injectFeatureDiscoveryDialog(FeatureDiscoveryDialog featureDiscoveryDialog);
}
