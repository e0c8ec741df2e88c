package authinjectors;

import com.welrebex.android.ui.main.authentication.RegisterWelcomeFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); RegisterWelcomeBaseFragment casts its component to this.
 */
public interface RegisterWelcomeInjector {
    void inject(RegisterWelcomeFragment registerWelcomeFragment);
}
