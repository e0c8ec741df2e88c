package com.welrebex.android.ui.main.recording;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_SaveRecordingConfirmationFragment casts its component to this.
 */
public interface SaveRecordingConfirmationFragmentComponent {
    void injectSaveRecordingConfirmationFragment(SaveRecordingConfirmationFragment saveRecordingConfirmationFragment);
}
