package com.welrebex.android.ui.common.fragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_PhotoChooserFragment casts its component to this.
 */
public interface PhotoChooserFragmentComponent {
    void inject(PhotoChooserFragment photoChooserFragment);
}
