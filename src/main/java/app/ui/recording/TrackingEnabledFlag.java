/*
 * Offers one static check whose isEnabled always returns true.
 */
package app.ui.recording;

public abstract class TrackingEnabledFlag {
    public static boolean isEnabled() {
        return true;
    }
}
