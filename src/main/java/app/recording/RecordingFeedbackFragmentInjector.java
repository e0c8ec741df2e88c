package app.recording;

import com.welrebex.android.ui.main.map.RecordingFeedbackFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); RecordingFeedbackFragmentBase casts its component to this.
 */
public interface RecordingFeedbackFragmentInjector {
    void injectRecordingFeedbackFragment(RecordingFeedbackFragment recordingFeedbackFragment);
}
