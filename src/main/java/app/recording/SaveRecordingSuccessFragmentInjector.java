package app.recording;

import com.welrebex.android.ui.main.map.SaveRecordingSuccessFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); SaveRecordingSuccessFragmentBase casts its component to this.
 */
public interface SaveRecordingSuccessFragmentInjector {
    void injectSaveRecordingSuccessFragment(SaveRecordingSuccessFragment saveRecordingSuccessFragment);
}
