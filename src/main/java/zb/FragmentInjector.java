package zb;

import com.welrebex.android.ui.main.authentication.sign.terms.TermsDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_TermsDialog casts its component to this.
 */
public interface FragmentInjector {
    void inject(TermsDialog termsDialog);
}
