/*
 * Static feature switch with isEnabled() fixed to return true.
 */
package app.more;

public abstract class TileLayerDownloadsFlag {
    public static boolean isEnabled() { return true; }
}
