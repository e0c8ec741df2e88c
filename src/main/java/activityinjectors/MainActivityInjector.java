package activityinjectors;

import com.welrebex.android.ui.main.MainActivity;

/**
 * Implemented by ActivityC (app.di.AppComponents); BaseActivity casts its component to this.
 */
public interface MainActivityInjector {
    void inject(MainActivity mainActivity);
}
