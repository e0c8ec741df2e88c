package app.ui.map;

import com.welrebex.android.ui.common.dialog.LaneTypesLegendDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); BaseLaneTypesLegendDialog casts its component to this.
 */
public interface LaneTypesLegendDialogComponent {
    void inject(LaneTypesLegendDialog laneTypesLegendDialog);
}
