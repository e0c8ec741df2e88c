package di;

import com.welrebex.android.ui.main.terms.TermsFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_TermsFragment casts its component to this.
 */
public interface GeneratedInjector {
    void inject(TermsFragment termsFragment);
}
