package dialogs;

import com.welrebex.android.ui.main.onboarding.dialog.TermsUpdatedDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); TermsUpdatedDialogBase casts its component to this.
 */
public interface TermsUpdatedDialogComponent {
    void inject(TermsUpdatedDialog termsUpdatedDialog);
}
