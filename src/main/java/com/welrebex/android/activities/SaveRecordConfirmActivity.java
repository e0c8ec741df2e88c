/*
 * Shown after a new recording is saved, it offers either a follow-up on the route that was
 * followed or a plain finish. When the launching intent carries a from-route, the yes and no
 * buttons and a followed-route message appear; otherwise only the terminate button does. Yes opens
 * feedback, or first-name entry when the user has no first name, passing the route id. Terminate
 * returns RESULT_OK, which SaveRecordActivity forwards to its own caller.
 */
package com.welrebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrebex.android.R;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.utils.UserUtils;

public class SaveRecordConfirmActivity extends SubscriberActivity {

    /**
     * These keys match SaveRecordActivity's constants of the same names.
     */
    public static final String EXTRA_FROM_ROUTE = "extra_from_route";
    public static final String EXTRA_TRACE = "extra_trace";

    /**
     * Filled in by SaveRecordConfirmActivity_ViewBinding, which also routes the clicks to the
     * methods below.
     */
    @BindView(R.id.yes_button)
    Button yesButton;
    @BindView(R.id.no_button)
    Button noButton;
    @BindView(R.id.terminate_button)
    Button terminateButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_record_confirm);

        final Route fromRoute = getIntent().getParcelableExtra(EXTRA_FROM_ROUTE);
        yesButton.setVisibility(fromRoute != null ? View.VISIBLE : View.GONE);
        noButton.setVisibility(fromRoute != null ? View.VISIBLE : View.GONE);
        terminateButton.setVisibility(fromRoute == null ? View.VISIBLE : View.GONE);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        final TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.save_recording_confirmation_title);

        if (fromRoute != null) {
            ((TextView) findViewById(R.id.message)).setText(R.string.save_recording_confirmation_followed_route);
        }
    }

    @OnClick(R.id.no_button)
    void onClickNo() {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }

    @OnClick(R.id.yes_button)
    void onClickYes() {
        final Intent intent;
        // A null or empty first name sends the user to FirstNameActivity first. Both targets get
        // the followed route's id under "routeId". This button is only visible when a from-route
        // exists.
        if (!TextUtils.isEmpty(UserUtils.getInstance(SaveRecordConfirmActivity.this).getUser().getFirstname())) {
            intent = new Intent(SaveRecordConfirmActivity.this, FeedbackActivity.class);
            intent.putExtra("routeId", ((Route) getIntent().getParcelableExtra(EXTRA_FROM_ROUTE)).getId());
        } else {
            intent = new Intent(SaveRecordConfirmActivity.this, FirstNameActivity.class);
            intent.putExtra("routeId", ((Route) getIntent().getParcelableExtra(EXTRA_FROM_ROUTE)).getId());
        }

        startActivity(intent);

        finish();
    }

    @OnClick(R.id.terminate_button)
    void onClickTerminate() {
        setResult(RESULT_OK);
        finish();
    }
}
