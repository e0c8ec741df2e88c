/*
 * Asks for a first name, saves it with a user patch call, then opens FeedbackActivity for the same
 * route. The activity watches its own input and keeps the valid button enabled and fully opaque
 * only while the trimmed text is non-empty. Progress bar visibility marks a request in flight and
 * blocks repeat taps, and onStop drops the request and hides the bar. The route id is only carried
 * from this intent to the next.
 */
package com.welrebex.android.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.user.UserProfile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class FirstNameActivity extends ColorEdgeActivity implements TextWatcher {

    /**
     * Holds the same key string as FeedbackActivity.KEY_ROUTE_ID, and its value is forwarded
     * unchanged.
     */
    public static final String KEY_ROUTE_ID = "routeId";

    @BindView(R.id.name_input)
    EditText nameInput;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.valid_button)
    Button validButton;

    ApiClient apiClient;

    private Disposable disposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_first_name);
        apiClient = ApiClient.getClient(this);

        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Set the support action bar
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.route_feedback_title);
        }

        // Tint the progress bar
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // Starts hidden because visibility is the in-flight test in onClickValid.
        progressBar.setVisibility(View.GONE);

        // Of the three watcher callbacks, only afterTextChanged acts.
        nameInput.addTextChangedListener(this);

        // Sets the button state for the starting text, so an empty field starts disabled and
        // dimmed.
        validate();
    }

    @OnClick(R.id.valid_button)
    void onClickValid() {
        // Ignores taps while a patch is pending.
        if (progressBar.getVisibility() == View.VISIBLE) return;
        progressBar.setVisibility(View.VISIBLE);

        // Only the third constructor argument is filled; the other eight are null. The name is
        // sent untrimmed, so "  Ana " passes validation and is sent with its spaces.
        disposable = apiClient.getRxApiInterface().patchUser(new UserProfile(null, null, nameInput.getText().toString(), null, null, null, null, null, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(this, FeedbackActivity.class);
                    // Forwards the route id, which is null if this intent lacks the extra.
                    intent.putExtra(FeedbackActivity.KEY_ROUTE_ID,getIntent().getStringExtra(KEY_ROUTE_ID));
                    startActivity(intent);
                    // Finishing here means back from the feedback form skips this screen.
                    finish();

                }, e -> {
                    new MaterialDialog.Builder(this)
                            .title(R.string.global_error_title)
                            .content(R.string.global_error_message)
                            .positiveText(R.string.global_ok)
                            .show();
                    // Hiding the bar lets the user tap again after closing the dialog.
                    progressBar.setVisibility(View.GONE);
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // disposable is null until the first tap, and disposing stops both callbacks after the
        // stop.
        if (disposable != null) disposable.dispose();
        // A dropped request leaves nothing in flight, so a later tap may send it again.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        validate();
    }

    private void validate() {
        // "   " trims to length 0 and gives false; "A" gives true.
        boolean result = nameInput.getText().toString().trim().length() > 0;
        validButton.setEnabled(result);
        // A disabled button is drawn at half opacity, an enabled one at full.
        validButton.setAlpha(result ? 1.0f : 0.5f);
    }
}
