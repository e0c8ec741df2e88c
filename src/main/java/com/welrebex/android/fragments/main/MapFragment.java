package com.welrebex.android.fragments.main;

import com.welrebex.android.fragments.WelreBexMapFragment;

/**
 * Lets callers reach the WelreBexMapFragment of any fragment implementing this.
 */
public interface MapFragment {
    WelreBexMapFragment getMap();
}
