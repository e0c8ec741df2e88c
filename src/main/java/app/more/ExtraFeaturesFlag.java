/*
 * Exposes one static switch, and isEnabled() unconditionally returns true.
 */
package app.more;

public abstract class ExtraFeaturesFlag {

    public static boolean isEnabled() {
        return true;
    }
}
