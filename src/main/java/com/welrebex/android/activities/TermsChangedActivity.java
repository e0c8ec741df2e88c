/*
 * Holds the user on a terms screen until they accept or refuse. Refusing signs out and restarts
 * the main activity in a fresh task. Accepting posts a UserAcceptTermsEvent on the bus and waits
 * for its success or failure event. Success copies the new acceptance time into the cached user
 * and closes the screen, and failure shows an error dialog; the back key does nothing here.
 */
package com.welrebex.android.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.api.events.UserAcceptTermsEvent;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.api.models.user.UserLoginResult;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.utils.UserUtils;
import com.squareup.otto.Subscribe;

public class TermsChangedActivity extends SubscriberActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_changed);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, SettingsActivity.SettingsInfoFragment.newInstance(R.xml.settings_info));
        fragmentTransaction.commit();

        final TextView toolbarTitle = findViewById(R.id.toolbar_title);

        toolbarTitle.setText(getString(R.string.rgpd_title));

        findViewById(R.id.deny_button).setOnClickListener(view -> {

            UserUtils.getInstance(TermsChangedActivity.this).signOut();
            final Intent intent = new Intent(TermsChangedActivity.this, com.welrebex.android.ui.main.MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity of the current task, so the
            // user cannot return to screens opened while signed in.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.accept_button).setOnClickListener(view -> {

            // The progress dialog cannot be cancelled by the user; it is dismissed by either
            // result handler, or by onPause in the base class.
            showProgressDialog();
            BusProvider.bus().post(new UserAcceptTermsEvent());
        });
    }

    /**
     * Left empty so that the back key cannot dismiss the terms screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Subscribe
    public void onAcceptTermsSuccess(UserAcceptTermsEvent.OnSuccess event) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        UserLogin user = UserUtils.getInstance(TermsChangedActivity.this).getUser();
        if (user != null) {
            // The event response is cast to UserLoginResult, and only the acceptance timestamp is
            // copied onto the stored user, when one exists.
            user.setTermsAcceptedAt(((UserLoginResult) event.getResponse()).getUser().getTermsAcceptedAt());
        }
        finish();
    }

    @Subscribe
    public void onAcceptTermsFailed(UserAcceptTermsEvent.OnFailed event) {

        showErrorDialog();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {

        // Returns early when a dialog is already showing, so repeated taps do not stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = new MaterialDialog.Builder(this).progress(true, 1).content(R.string.global_dialog_wait).cancelable(false).canceledOnTouchOutside(false).show();
    }

    protected void showErrorDialog() {

        showErrorDialog(R.string.global_error_message);
    }

    protected void showErrorDialog(@StringRes int message) {

        new MaterialDialog.Builder(this).title(R.string.global_error_title).content(message).positiveText(R.string.global_ok).show();
    }
}
