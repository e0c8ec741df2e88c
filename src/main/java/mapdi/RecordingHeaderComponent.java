package mapdi;

import com.welrebex.android.ui.main.map.widget.RecordingHeader;

/**
 * Implemented by ViewC (app.di.AppComponents); RecordingHeaderLayoutBase casts its component to this.
 */
public interface RecordingHeaderComponent {
    void inject(RecordingHeader recordingHeader);
}
