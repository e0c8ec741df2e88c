/*
 * Base class for screens that can enter and leave fullscreen map mode.
 */
package com.welrebex.android.activities;

public abstract class MapSwitchFullscreenActivity extends SubscriberActivity {

    public abstract void goFullscreen();

    public abstract void exitFullscreen();

}
