package yb;

import com.welrebex.android.ui.main.authentication.sign.recoverPassword.RecoverPasswordDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RecoverPasswordDialog and RecoverPasswordDialogBase cast their component to this.
 */
public interface RecoverPasswordDialog_GeneratedInjector {
    void injectRecoverPasswordDialog(RecoverPasswordDialog recoverPasswordDialog);
}
