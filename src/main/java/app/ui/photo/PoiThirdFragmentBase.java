package app.ui.photo;

import com.welrebex.android.ui.common.fragment.PhotoViewerFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); BasePhotoViewerFragment and Hilt_PhotoViewerFragment cast their component to this.
 */
public interface PoiThirdFragmentBase {
    void inject(PhotoViewerFragment photoViewerFragment);
}
