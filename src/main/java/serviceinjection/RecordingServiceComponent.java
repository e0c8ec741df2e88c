package serviceinjection;

import com.welrebex.android.data.service.RecordingService;

/**
 * Implemented by ServiceC (app.di.AppComponents); InjectableService casts its component to this.
 */
public interface RecordingServiceComponent {
    void inject(RecordingService recordingService);
}
