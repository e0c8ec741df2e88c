package authinjectors;

import com.welrebex.android.ui.main.authentication.AuthenticationFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); AuthenticationBaseFragment casts its component to this.
 */
public interface AuthenticationInjector {
    void inject(AuthenticationFragment authenticationFragment);
}
