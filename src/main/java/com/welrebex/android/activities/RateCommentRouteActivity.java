/*
 * Lets the user write a comment on a route passed in the launching intent and, unless they are its
 * author, give it a star rating. The draft rating and comment are kept in default shared
 * preferences when the user leaves with the up arrow, and restored on the next opening. Submitting
 * shows a blocking progress dialog and posts an event on the Otto bus. The outcome comes back as
 * an OnSuccess or OnFailed event; the subscriber methods dismiss the dialog, then either clear the
 * draft and finish with RESULT_OK or show an error dialog.
 */
package com.welrebex.android.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.api.events.UserRouteCommentRatingAddEvent;
import com.welrebex.android.api.models.Author;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.WelreBexButton;
import com.squareup.otto.Subscribe;

public class RateCommentRouteActivity extends SubscriberActivity {

    public static final String EXTRA_FROM_ROUTE = "extra_from_route";

    private Route fromRoute;

    private RatingBar ratingBar;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rate_route);

        // fromRoute is used without a null check here and in onClickValid, so the intent must
        // carry a Route under EXTRA_FROM_ROUTE.
        fromRoute = getIntent().getParcelableExtra(EXTRA_FROM_ROUTE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        if(tvTitle != null) {
            tvTitle.setText(R.string.record_rate_comment);
        }

        ratingBar = findViewById(R.id.record_rating);
        TextView ratingText = findViewById(R.id.rating_text);
        editText = findViewById(R.id.comment_input);

        // If the current user is the author, don't allow to rate your own route
        UserLogin me = UserUtils.getInstance(RateCommentRouteActivity.this).getUser();
        Author routeAuthor = fromRoute.getAuthor();
        // Hiding the bar has a later effect: onClickValid sends a null rating whenever the bar is
        // not visible, so the author's submission carries only the comment.
        if(me != null && routeAuthor != null && me.getId().equals(routeAuthor.getId())) {
            ratingText.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            editText.setHint("");
        }

        WelreBexButton cancelValidButton = (WelreBexButton) findViewById(R.id.valid_button);
        cancelValidButton.setOnClickListener(view -> onClickValid());

        // Restore the previously saved rating and comment
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The -1 default marks "no saved rating". Any stored value of 0 or more is restored, so a
        // saved rating of 0 also overwrites the layout's initial value.
        float ratingRestored = sharedPrefs.getFloat("pref_record_rating", -1f);
        if(ratingRestored >= 0) {
            ratingBar.setRating(ratingRestored);
        }

        // With no saved comment, the empty default leaves the field blank.
        editText.setText(sharedPrefs.getString("pref_record_comment", ""));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow stores the current rating and comment under the same keys onCreate reads,
        // then finishes with RESULT_CANCELED.
        if(item.getItemId() == android.R.id.home) {
            // Save value before exit
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putFloat("pref_record_rating", ratingBar.getRating())
                    .putString("pref_record_comment", editText.getText().toString()).apply();

            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickValid() {
        // The dialog cannot be cancelled or dismissed by touch, so it blocks further taps until
        // one of the two subscriber methods dismisses it.
        progressDialog = new MaterialDialog.Builder(RateCommentRouteActivity.this)
                .progress(true, 1)
                .content(R.string.global_dialog_wait)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        // For example, a visible bar showing 3.5 stars sends 3.5f, while a hidden bar sends null.
        BusProvider.bus().post(new UserRouteCommentRatingAddEvent(
                fromRoute.getId(),
                editText.getText().toString(),
                ratingBar.getVisibility() == View.VISIBLE ? Float.valueOf(ratingBar.getRating()) : null));
    }

    /**
     * The draft keys are removed only here, so the next opening starts blank after a successful
     * submission.
     */
    @Subscribe
    public void onUserRouteCommentRatingSuccess(UserRouteCommentRatingAddEvent.OnSuccess event) {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .remove("pref_record_rating")
                .remove("pref_record_comment").apply();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The activity stays open with its inputs unchanged, so the user can press the button again to
     * retry.
     */
    @Subscribe
    public void onUserRouteCommentRatingFailed(UserRouteCommentRatingAddEvent.OnFailed event) {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        new MaterialDialog.Builder(this)
                .title(R.string.global_error_title)
                .content(R.string.global_error_message)
                .positiveText(R.string.global_ok)
                .show();
    }
}
