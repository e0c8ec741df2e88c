/*
 * Collects a route review made of a star rating, an optional comment and yes/no answers to
 * questions read from the app config, then posts it for the route id carried in the intent.
 * onCreate builds one row per configured question, and each row writes into its own slot of
 * responses. onClickSend turns the filled slots into question objects keyed by the config map's
 * keys and sends them with the comment and rating. Progress bar visibility doubles as the
 * in-flight flag: while it is visible, answer toggles and repeat sends are ignored. Success logs
 * an analytics event and opens FeedbackConfirmActivity; failure shows an error dialog.
 */
package com.welrebex.android.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.route.PostRouteFeedback;
import com.welrebex.android.api.models.route.PostRouteQuestion;
import com.welrebex.android.utils.ConfigUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends ColorEdgeActivity {


    /**
     * Intent extra holding the route id, passed unchanged as the first argument of
     * postRouteFeedback.
     */
    public static final String KEY_ROUTE_ID = "routeId";

    @BindView(R.id.review_list_container)
    ViewGroup reviewContainer;

    @BindView(R.id.comment)
    EditText comment;

    @BindView(R.id.rating)
    RatingBar rating;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.send_button)
    Button sendButton;

    ApiClient apiClient;

    /**
     * Holds one entry per question row, in map iteration order: null for unanswered, 0 for no, 1
     * for yes.
     */
    List<Integer> responses = new ArrayList<>();

    private Disposable disposable;

    /**
     * Set on the first rating change and never reset, so send stays enabled from then on.
     */
    private boolean ratingOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_feedback);
        apiClient = ApiClient.getClient(this);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Set the support action bar
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.route_feedback_title);
        }

        // Keys are question ids, parsed to integers at send time; values are the text shown.
        Map<String, String> lines = ConfigUtils.getInstance(this).getConfig().getReviewQuestion();

        for (Map.Entry<String, String> e : lines.entrySet()) {

            // set the layer for adding questions
            View line = LayoutInflater.from(this).inflate(R.layout.view_route_feedback_item, reviewContainer, false);

            TextView question = line.findViewById(R.id.question);
            question.setText(e.getValue());


            Button btnNo = line.findViewById(R.id.no_button);
            Button btnYes = line.findViewById(R.id.yes_button);
            // The slot is read before add, so the first row gets 0, the second 1, and each pair of
            // lambdas writes only its own index.
            final int slot = responses.size();
            responses.add(null);

            btnNo.setOnClickListener(v -> {
                if (progressBar.getVisibility() == View.VISIBLE) return;
                // Tapping a selected button deselects it and resets the slot to null, and
                // selecting one clears the other: yes sets 1, yes again sets null, then no sets 0.
                btnNo.setSelected(!btnNo.isSelected());
                btnYes.setSelected(false);
                responses.set(slot , btnNo.isSelected() ? 0 : null);
                validate();
            });

            btnYes.setOnClickListener(v -> {
                if (progressBar.getVisibility() == View.VISIBLE) return;
                btnYes.setSelected(!btnYes.isSelected());
                btnNo.setSelected(false);
                responses.set(slot, btnYes.isSelected() ? 1 : null);
                validate();
            });

            reviewContainer.addView(line);

        }

        // Tint the progress bar
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // Starts hidden because visibility is the in-flight test used by every click handler here.
        progressBar.setVisibility(View.GONE);

        // Sending is allowed once a rating has been given
        rating.setOnRatingBarChangeListener((ratingBar, v, b) -> {
            // The listener ignores the fromUser flag, so any change to the rating counts.
            ratingOk = true;
            validate();
        });

        // The first call leaves send disabled until a rating arrives.
        validate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar up arrow reports this id.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.cancel_button)
    void onClickCancel() {
        finish();
    }

    @OnClick(R.id.send_button)
    void onClickSend() {
        // Blocks a second send while one is pending; debouncing alone only stops taps that arrive
        // close together.
        if (progressBar.getVisibility() == View.VISIBLE) return;
        progressBar.setVisibility(View.VISIBLE);

        // Multi choices question
        List<PostRouteQuestion> postQuestionnaire = new ArrayList<>();

        Map<String, String> lines = ConfigUtils.getInstance(this).getConfig().getReviewQuestion();
        int index = 0;

        // With keys "4", "7", "9" and responses [1, null, 0], this sends (4, 1) and (9, 0). index
        // advances even for skipped slots so positions stay aligned, which holds only if the map
        // iterates in the same order as in onCreate. A key that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException.
        for (Integer response : responses) {
            if (response != null) {
                String[] array = lines.keySet().toArray(new String[0]);
                PostRouteQuestion question = new PostRouteQuestion(Integer.valueOf(array[index]), response);
                postQuestionnaire.add(question);
            }
            index++;
        }

        // An empty comment field is sent as an empty string, and getRating returns a float.
        PostRouteFeedback postRouteFeedback = new PostRouteFeedback(comment.getText().toString(), rating.getRating(), postQuestionnaire);
        disposable = apiClient.getRxApiInterface()
                .postRouteFeedback(getIntent().getStringExtra(KEY_ROUTE_ID), postRouteFeedback)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Avis parcours")
                            .setAction("Ajout")
                            .setLabel("note ou avis sur un parcours").build());

                    progressBar.setVisibility(View.GONE);
                    startActivity(new Intent(this, FeedbackConfirmActivity.class));
                    // Finishing here means back from the confirmation does not reopen the filled
                    // form.
                    finish();

                }, e -> {
                    new MaterialDialog.Builder(this)
                            .title(R.string.global_error_title)
                            .content(R.string.global_error_message)
                            .positiveText(R.string.global_ok)
                            .show();
                    // Hiding the bar re-enables toggles and sending so the user can retry after
                    // the dialog.
                    progressBar.setVisibility(View.GONE);
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // disposable is null until the first send, and disposing stops both callbacks, so nothing
        // navigates or shows a dialog after the stop.
        if (disposable != null) disposable.dispose();
        // The dropped request will not answer, so sending is allowed again.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Enables send only once a rating exists; answers and comment are optional here, and the
     * result is returned as well as applied to the button.
     */
    private boolean validate() {
        sendButton.setEnabled(false);
        if (!ratingOk) return false;
        sendButton.setEnabled(true);
        return true;
    }
}
