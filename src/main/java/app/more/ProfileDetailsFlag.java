/*
 * Static feature switch; isEnabled() always returns true.
 */
package app.more;

public abstract class ProfileDetailsFlag {
    public static boolean isEnabled() { return true; }
}
