package com.welrebex.android.ui.common.fragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_SaveEditRecordingFragment casts its component to this.
 */
public interface SaveEditRecordingFragmentComponent {
    void inject(SaveEditRecordingFragment saveEditRecordingFragment);
}
