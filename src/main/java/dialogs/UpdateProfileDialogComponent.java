package dialogs;

import com.welrebex.android.ui.main.onboarding.dialog.UpdateProfileDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); UpdateProfileDialogBase casts its component to this.
 */
public interface UpdateProfileDialogComponent {
    void inject(UpdateProfileDialog updateProfileDialog);
}
