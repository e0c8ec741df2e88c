package app.ui.map;

import com.welrebex.android.ui.common.dialog.MapLayersDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); BaseMapLayersDialog casts its component to this.
 */
public interface MapLayersDialogComponent {
    void inject(MapLayersDialog mapLayersDialog);
}
