package di;

import com.welrebex.android.ui.main.route.dialog.RoutePhotoChooserDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RoutePhotoChooserDialog casts its component to this.
 */
public interface RoutePhotoChooserDialogComponent {
    void inject(RoutePhotoChooserDialog routePhotoChooserDialog);
}
