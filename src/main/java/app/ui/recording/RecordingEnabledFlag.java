/*
 * Offers one static check whose isEnabled always returns true.
 */
package app.ui.recording;

public abstract class RecordingEnabledFlag {
    public static boolean isEnabled() {
        return true;
    }
}
