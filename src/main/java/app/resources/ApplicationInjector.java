/*
 * Static helpers that each write one dependency straight into a matching field of a
 * WelreBexApplication instance, with no other logic. None reads a field back or checks its
 * argument. Passing null clears the field, and a repeated call keeps only the last value. The six
 * setters can run in any order.
 */
package app.resources;

import coil.ImageLoader;
import app.loadstate.TrimMemoryListener;
import app.notifications.PreferencesHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welrebex.android.WelreBexApplication;
import timber.log.Timber;

public abstract class ApplicationInjector {

    public static void setCrashlytics(WelreBexApplication welreBexApplication, FirebaseCrashlytics firebaseCrashlytics) {
        welreBexApplication.crashlytics = firebaseCrashlytics;
    }

    public static void setImageLoader(WelreBexApplication welreBexApplication, ImageLoader imageLoader) {
        welreBexApplication.imageLoader = imageLoader;
    }

    /**
     * Writes the sharedPreferencesHelper field, whose name does not follow the setter's name.
     */
    public static void setPreferences(WelreBexApplication welreBexApplication, PreferencesHelper preferencesHelper) {
        welreBexApplication.sharedPreferencesHelper = preferencesHelper;
    }

    /**
     * This only stores the given log tree in logTree.
     */
    public static void setLogTree(WelreBexApplication welreBexApplication, Timber.Tree logTree) {
        welreBexApplication.logTree = logTree;
    }

    /**
     * Keeps the caller's array reference, not a copy, so element changes the caller makes later
     * are seen through the application field.
     */
    public static void setTrimMemoryList(WelreBexApplication welreBexApplication, TrimMemoryListener[] trimMemoryListeners) {
        welreBexApplication.trimMemoryList = trimMemoryListeners;
    }

    public static void setWorkConfiguration(WelreBexApplication welreBexApplication, androidx.work.Configuration configuration) {
        welreBexApplication.workManagerConfiguration = configuration;
    }
}
