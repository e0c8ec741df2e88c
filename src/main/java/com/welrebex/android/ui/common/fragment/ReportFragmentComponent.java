package com.welrebex.android.ui.common.fragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_ReportFragment casts its component to this.
 */
public interface ReportFragmentComponent {
    void inject(ReportFragment reportFragment);
}
