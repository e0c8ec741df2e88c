package com.welrebex.android.ui.main.recording;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_StartRecordingSettingsFragment casts its component to this.
 */
public interface StartRecordingSettingsFragmentComponent {
    void injectStartRecordingSettingsFragment(StartRecordingSettingsFragment startRecordingSettingsFragment);
}
