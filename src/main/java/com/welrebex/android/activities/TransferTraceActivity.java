/*
 * Lets the user review a trace passed in the intent, set its name, activity, visibility,
 * description and photos, and send it to the server with transferHistoric. The settings fragment
 * and this activity share those choices through default shared preferences. onCreate seeds the
 * keys from the trace, the fragment edits them, onClickValid reads them back into the trace, and
 * finish clears them. The valid button is enabled only while the name is non-empty and an activity
 * is chosen. A successful upload returns RESULT_OK to the caller.
 */
package com.welrebex.android.activities;

import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.route.RouteMedia;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.utils.ConfigUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransferTraceActivity extends SubscriberActivity implements SharedPreferences.OnSharedPreferenceChangeListener, TextWatcher {

    /**
     * Intent extra key under which the caller passes the UserTrace parcelable.
     */
    public static final String EXTRA_TRACE = "extra_trace";

    @BindView(R.id.valid_button) Button validButton;

    private ApiClient apiClient;

    private SharedPreferences sharedPreferences;
    private UserTrace route;
    private EditText input;

    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_created_route);

        this.apiClient = ApiClient.getClient(this);
        if (route == null) {
            route = getIntent().getParcelableExtra(TransferTraceActivity.EXTRA_TRACE);
        }

        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Registered here and unregistered in onDestroy, so the button state follows preference
        // edits made by the fragment.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        final TextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(R.string.trace_transfer_modify);
        }

        input = findViewById(R.id.name_input);
        // Prefills the name field only when the trace has a name; otherwise the field stays empty
        // and its hint is used on submit.
        if (!TextUtils.isEmpty(route.getName())) {
            input.setText(route.getName());
        }
        input.addTextChangedListener(this);

        // Preselects at most max media ids, for example 5 out of 8. The size check runs before
        // the add, so no media is kept when max is 0.
        final int max = ConfigUtils.getInstance(TransferTraceActivity.this).getConfig().getMedia().getRouteMediaMaxNumberPerRoute();
        final Set<String> mediaToKeep = new HashSet<>();
        for(RouteMedia routeMedia : route.getMedias()) {
            if(mediaToKeep.size() >= max) {
                break;
            }
            mediaToKeep.add(routeMedia.getId());
        }


        // Visibility is stored inverted: a private trace writes "0" and a public one "1", matching
        // the parse in onClickValid.
        sharedPreferences.edit()
                .putString("pref_create_save_activity", String.valueOf(route.getActivity()))
                .putString("pref_create_save_public", route.isPrivate() ? "0" : "1")
                .putString("pref_create_save_description", route.getDescription())
                .putStringSet("pref_create_photos",  mediaToKeep)
                .apply();

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // With media, the transfer fragment also lists the photos to pick from; without any, the
        // plain save-route settings are shown.
        if(route.getMedias() != null && route.getMedias().size() > 0) {
            fragmentTransaction.replace(R.id.fragment, SettingsActivity.SettingsTransferTraceFragment.newInstance(R.xml.settings_transfer_trace, route.getMedias()));
        } else {
            fragmentTransaction.replace(R.id.fragment, SettingsActivity.SettingsSaveCreatedRouteFragment.newInstance(R.xml.settings_save_created_route));
        }

        fragmentTransaction.commit();
        // Sets the initial enabled state, because the listeners only fire on later changes.
        checkValidButton();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        checkValidButton();
    }

    @OnClick(R.id.valid_button)
    void onClickValid() {

        if (input != null) {
            String name = input.getText().toString().trim();

            // A blank or whitespace-only name falls back to the field's hint text.
            route.setName(name.equals("") ? input.getHint().toString() : name);
        }

        // A missing activity preference parses to -1, which stops the submit with a prompt to
        // choose an activity.
        int activityId = Integer.parseInt(sharedPreferences.getString("pref_create_save_activity", "-1"));
        route.setActivity(activityId);
        // Only "0" marks the trace private; the default "1" keeps it public.
        route.setPrivate(Integer.parseInt(sharedPreferences.getString("pref_create_save_public", "1")) == 0);

        if (activityId == -1) {
            new MaterialDialog.Builder(this).title(R.string.record_choose_activity).positiveText(R.string.global_ok).show();
            return;
        }

        // Sends only the media whose ids are in the preference set, so media A, B and C with {A,
        // C} selected sends [A, C]. The full list is kept in mediasToRestore so it can be put back
        // after a failure or cancellation.
        final Set<String> mediaSetInPref = sharedPreferences.getStringSet("pref_create_photos", new HashSet<>());
        List<RouteMedia> mediasToRestore = route.getMedias();
        if(route.getMedias() != null) {
            final List<RouteMedia> mediasToSave = new ArrayList<>();
            for (RouteMedia routeMedia : route.getMedias()) {
                if (mediaSetInPref != null && mediaSetInPref.contains(routeMedia.getId())) {
                    mediasToSave.add(routeMedia);
                }
            }
            route.setMedias(mediasToSave);
        }

        route.setDescription(sharedPreferences.getString("pref_create_save_description", ""));
        progressDialog = new MaterialDialog.Builder(this).progress(true, 1).content(R.string.global_dialog_wait).cancelable(false).canceledOnTouchOutside(false).show();
        final TransferTraceActivity activity = this;
        // Both doOnDispose actions run if the request is disposed, as onPause does. They dismiss
        // the dialog and restore the full media list.
        disposable = apiClient.getRxApiInterface().transferHistoric(route.getId(), route)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }).doOnDispose(() -> {
                    route.setMedias(mediasToRestore);
                }).subscribe(
                        () -> {
                            // Success hands off to goRoute, which reports the event and closes
                            // with RESULT_OK.
                            activity.goRoute();
                        },
                        error -> {
                            // On error the dialog is dismissed and the media list restored, so the
                            // user can retry with the same choices.
                            new MaterialDialog.Builder(this).title(R.string.global_error_title).content(R.string.global_error_message).positiveText(R.string.global_ok).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            route.setMedias(mediasToRestore);
                        });
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Cancels a pending upload when the screen leaves the foreground, which triggers the
        // doOnDispose actions.
        if(disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {

        // Unregistered before super.onDestroy, so no preference change reaches a destroyed
        // activity.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every path that calls finish resets the shared keys, so the next screen that uses them
     * starts from defaults.
     */
    @Override
    public void finish() {

        deletePrefs();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sharedPreferences.edit().remove("pref_create_photos").apply();
    }

    /**
     * Sends an analytics event for the transfer, then sets RESULT_OK before finishing so the
     * caller can react to the completed transfer.
     */
    private void goRoute() {

        WelreBexApplication application = (WelreBexApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Transfert historique")
                .setAction("Transférer vers Welrebex")
                .setLabel("historique vers liste de parcours")
                .build());
        sharedPreferences.edit().remove("pref_create_photos");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Removes the seeded keys but writes "1" for visibility, so the public default is restored
     * rather than left absent.
     */
    private void deletePrefs() {

        sharedPreferences.edit()
            .remove("pref_create_save_activity")
            .putString("pref_create_save_public", "1")
            .remove("pref_create_save_description")
            .remove("pref_create_photos")
            .apply();
    }

    /**
     * A name of "Hike" with activity "3" enables the button; an empty name or activity "-1"
     * disables it.
     */
    private void checkValidButton() {

        validButton.setEnabled(!TextUtils.isEmpty(input.getText().toString()) && !sharedPreferences.getString("pref_create_save_activity", "-1").equals("-1"));
    }

    // SharedPreferences.OnSharedPreferenceChangeListener

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only the activity key affects the button; other keys written by the fragment are ignored
        // here.
        if (key.equals("pref_create_save_activity")) {
            this.checkValidButton();
        }
    }

    // TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit of the name field to refresh the button.
     */
    @Override
    public void afterTextChanged(Editable conversationInput) {

        this.checkValidButton();
    }
}
