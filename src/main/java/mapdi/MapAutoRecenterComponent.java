package mapdi;

import com.welrebex.android.ui.main.map.widget.MapAutoRecenter;

/**
 * Implemented by ViewC (app.di.AppComponents); MapAutoRecenterLayoutBase casts its component to this.
 */
public interface MapAutoRecenterComponent {
    void inject(MapAutoRecenter mapAutoRecenter);
}
