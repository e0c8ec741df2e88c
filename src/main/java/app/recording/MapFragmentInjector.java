package app.recording;

import com.welrebex.android.ui.main.map.MapFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MapFragment and MapFragmentBase cast their component to this.
 */
public interface MapFragmentInjector {
    void injectMapFragment(MapFragment mapFragment);
}
