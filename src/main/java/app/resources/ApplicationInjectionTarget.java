package app.resources;

import com.welrebex.android.WelreBexApplication;

/**
 * Implemented by SingletonC (app.di.AppComponents, through BaseDialogFragment); DialogState casts the
 * application's component to it to inject WelreBexApplication's members.
 */
public interface ApplicationInjectionTarget {
    void injectWelreBexApplication(WelreBexApplication app);
}
