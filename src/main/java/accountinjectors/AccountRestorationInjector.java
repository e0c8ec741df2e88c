package accountinjectors;

import com.welrebex.android.ui.main.accountrestoration.AccountRestorationFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); AccountRestorationBaseFragment casts its component to this.
 */
public interface AccountRestorationInjector {
    void inject(AccountRestorationFragment accountRestorationFragment);
}
