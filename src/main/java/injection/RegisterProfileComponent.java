package injection;

import com.welrebex.android.ui.main.authentication.register.profile.RegisterProfileFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RegisterProfileFragment casts its component to this.
 */
public interface RegisterProfileComponent {
    void injectRegisterProfileFragment(RegisterProfileFragment registerProfileFragment);
}
