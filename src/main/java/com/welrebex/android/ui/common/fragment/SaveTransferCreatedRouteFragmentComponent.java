package com.welrebex.android.ui.common.fragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_SaveTransferCreatedRouteFragment casts its component to this.
 */
public interface SaveTransferCreatedRouteFragmentComponent {
    void inject(SaveTransferCreatedRouteFragment saveTransferCreatedRouteFragment);
}
