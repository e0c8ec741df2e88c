package com.welrebex.android.ui.main.recording;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_SosFragment casts its component to this.
 */
public interface SosFragmentComponent {
    void injectSosFragment(SosFragment sosFragment);
}
