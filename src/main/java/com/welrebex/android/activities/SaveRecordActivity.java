/*
 * Lets the user name and classify a recorded trace and then save or delete it. It handles both a
 * new recording and an edit of an existing trace or route. onCreate picks the mode from which
 * intent extra is present, fills the form and wires the save and delete buttons. Local traces are
 * written to or removed from SQLite at once, while remote traces and routes go through events
 * posted on the bus, and the matching @Subscribe handlers close the wait dialog and finish. Form
 * values pass through default shared preferences, which are cleared on exit, and a new recording
 * ends by opening SaveRecordConfirmActivity and forwarding its result.
 */
package com.welrebex.android.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.api.events.RouteDeleteEvent;
import com.welrebex.android.api.events.UserRouteEditEvent;
import com.welrebex.android.api.events.UserTraceAddEvent;
import com.welrebex.android.api.events.UserTraceDeleteEvent;
import com.welrebex.android.api.events.UserTraceEditEvent;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.utils.RatingHelper;
import com.welrebex.android.views.WelreBexButton;
import com.squareup.otto.Subscribe;

import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SaveRecordActivity extends SubscriberActivity {

    /**
     * Intent key for the trace being created; also the result key that carries the saved trace
     * back, and the key under which the trace is forwarded to the confirm screen.
     */
    public static final String EXTRA_TRACE = "extra_trace";
    /**
     * Its presence switches the screen into edit mode; the value is any Route, not necessarily a
     * UserTrace.
     */
    public static final String EXTRA_EDIT_ROUTE = "extra_edit_trace";
    /**
     * Optional route that was followed while recording; it is only passed on to the confirm
     * screen.
     */
    public static final String EXTRA_FROM_ROUTE = "extra_from_route";

    private EditText input;
    private Route route;
    private SharedPreferences sharedPreferences;
    /**
     * True when EXTRA_EDIT_ROUTE was supplied; it decides the toolbar, the name field, the save
     * and delete paths and whether back is allowed.
     */
    private boolean isEdition;
    private Disposable disposable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_record);

        // edit or create ?
        route = getIntent().getParcelableExtra(EXTRA_EDIT_ROUTE);
        // Edit mode wins if both extras are present; otherwise route comes from EXTRA_TRACE and
        // must be a UserTrace, since the create path casts it.
        isEdition = route != null;
        if (route == null) {
            route = getIntent().getParcelableExtra(EXTRA_TRACE);
        }

        // shared preferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // toolbar
        if (isEdition) {
            final Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
            }

            // Copies the route's current activity and privacy into the preferences that the save
            // button reads back, stored as strings because those keys are parsed with
            // Integer.parseInt; privacy is stored as 1 or 0.
            sharedPreferences.edit().putString("pref_record_activity", String.valueOf(route.getActivity())).apply();
            sharedPreferences.edit().putString("pref_record_private", String.valueOf(route.isPrivate() ? 1 : 0)).apply();
        }

        // title
        final TextView title = findViewById(R.id.toolbar_title);
        // The title text is only set for a new recording; in edit mode the toolbar is installed as
        // the action bar instead.
        if (title != null && !isEdition) {
            title.setText(R.string.record_title);
        }

        // trace name
        input = findViewById(R.id.name_input);
        if (isEdition) {
            input.setText(route.getName());
        } else {
            if (input != null) {
                final DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);

                // A null time zone leaves the formatter on the device default.
                if (route.getTimeZone() != null) {
                    df.setTimeZone(TimeZone.getTimeZone(route.getTimeZone()));
                }
                // Creation date is held in seconds, so it is scaled to milliseconds: 1,500 seconds
                // becomes 1,500,000 ms.
                final String date = df.format(new Date(route.getCreationDate() * 1000L));

                // The formatted date replaces {date} in the default name, which is only a hint;
                // the save button uses it when the field is left blank.
                input.setHint(getString(R.string.record_default_name).replace("{date}", date));
                input.setNextFocusDownId(-1);
            }
        }

        // fragment
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The settings fragment receives the route and the mode, so it can show the matching
        // options.
        transaction.replace(R.id.fragment, SettingsActivity.SettingsSaveRecordFragment.newInstance(R.xml.settings_save_record, route, isEdition));
        transaction.commit();

        // valid and delete buttons
        final WelreBexButton validButton = findViewById(R.id.valid_button);
        final WelreBexButton deleteButton = findViewById(R.id.delete_button);

        // save
        if (validButton != null) {
            validButton.setOnClickListener(view -> {
                if (input != null) {
                    // A name made only of whitespace counts as blank and falls back to the hint
                    // text.
                    final String name = input.getText().toString().trim();
                    route.setName(name.equals("") ? input.getHint().toString() : name);
                }

                // The default -1 means no activity was chosen; a new recording cannot be saved in
                // that state.
                final int trackActivity = Integer.parseInt(sharedPreferences.getString("pref_record_activity", "-1"));
                route.setActivity(trackActivity);
                // The trace is private only when the stored value parses to 1, and the default "1"
                // makes it private when nothing is stored.
                route.setPrivate(Integer.parseInt(sharedPreferences.getString("pref_record_private", "1")) == 1);

                if (isEdition) {
                    progressDialog = new MaterialDialog.Builder(SaveRecordActivity.this)
                        .progress(true, 1)
                        .content(R.string.global_dialog_wait)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .show();

                    // There are three edit paths. A UserTrace marked local is updated in SQLite
                    // and returned at once. A remote UserTrace and any other Route are sent as bus
                    // events and finish in the matching success or failure handler, which
                    // dismisses the dialog shown above.
                    if (route instanceof UserTrace && ((UserTrace) route).isLocale()) {
                        WelreBexSqliteHelper
                            .getHelper(getApplicationContext())
                            .updateTrace(Long.parseLong(route.getId()), (UserTrace) route, 1);

                        final Intent intent = new Intent();
                        intent.putExtra(EXTRA_TRACE, route);
                        setResult(RESULT_OK, intent);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        finish();
                    } else if (route instanceof UserTrace) {
                        BusProvider.bus().post(new UserTraceEditEvent((UserTrace) route));
                    } else {
                        BusProvider.bus().post(new UserRouteEditEvent(route));
                    }
                } else {
                    // A new recording needs an activity; with the default -1 only a prompt is
                    // shown and nothing is saved.
                    if (trackActivity == -1) {
                        new MaterialDialog.Builder(SaveRecordActivity.this)
                            .title(R.string.record_choose_activity)
                            .positiveText(R.string.global_ok)
                            .show();
                    } else {
                        // store user trace
                        final float ratingAverage = sharedPreferences.getFloat("pref_record_rating", -1);
                        // A stored rating of -1, the default, sets the average to null.
                        route.setRateAverage(ratingAverage == -1 ? null : ratingAverage);
                        route.setDescription(sharedPreferences.getString("pref_record_comment", ""));

                        // The trace is written to SQLite before the add event is posted, so the
                        // local copy already holds the entered values whatever the upload outcome.
                        WelreBexSqliteHelper
                            .getHelper(getApplicationContext())
                            .updateTrace(Long.parseLong(route.getId()), (UserTrace) route, 1);

                        // Clears the rating, comment and privacy keys now; the activity preference
                        // is not among the removed keys.
                        deletePrefs();

                        progressDialog = new MaterialDialog.Builder(SaveRecordActivity.this)
                            .progress(true, 1)
                            .content(R.string.global_dialog_wait)
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show();

                        // The outcome arrives in onTraceAddSuccess or onTraceAddFailed, and both
                        // continue to goTrace.
                        BusProvider.bus().post(new UserTraceAddEvent((UserTrace) route));
                    }
                }
            });
        }

        if (deleteButton != null) {
            deleteButton.setOnClickListener(view -> {
                if (isEdition) {
                    // The route name replaces the $title placeholder in the confirmation title.
                    new MaterialDialog.Builder(SaveRecordActivity.this)
                        .title(getString(R.string.route_confirm_delete_route).replace("$title", route.getName()))
                        .positiveText(R.string.global_delete)
                        .negativeText(R.string.global_cancel)
                        .onPositive((dialog, which) -> {
                            progressDialog = new MaterialDialog.Builder(SaveRecordActivity.this)
                                .progress(true, 1)
                                .content(R.string.global_dialog_wait)
                                .cancelable(false)
                                .canceledOnTouchOutside(false)
                                .show();

                            // Deletion follows the same three-way split as saving. Local traces
                            // are removed from SQLite directly; the others are deleted through bus
                            // events answered by the trace or route delete handlers.
                            if (route instanceof UserTrace && ((UserTrace) route).isLocale()) {

                                WelreBexSqliteHelper
                                    .getHelper(getApplicationContext())
                                    .removeTrace(Long.parseLong(route.getId()));

                                final Intent intent = new Intent();
                                intent.putExtra("extra_trace_status_changed", true);
                                // RESULT_CANCELED with extra_trace_status_changed tells the caller
                                // that the trace is gone rather than saved.
                                setResult(RESULT_CANCELED, intent);

                                finish();
                            } else if (route instanceof UserTrace) {
                                BusProvider.bus().post(new UserTraceDeleteEvent(route.getId()));
                            } else {
                                BusProvider.bus().post(new RouteDeleteEvent(route.getId()));
                            }
                        })
                        .show();
                } else {
                    new MaterialDialog.Builder(SaveRecordActivity.this)
                        .title(R.string.record_confirm_delete)
                        .positiveText(R.string.global_delete)
                        .negativeText(R.string.global_cancel)
                        .negativeColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                        .onPositive((dialog, which) -> {
                            // Discarding a new recording removes its local row by id, clears the
                            // form preferences and reports RESULT_CANCELED with no data.
                            WelreBexSqliteHelper
                                .getHelper(getApplicationContext())
                                .removeTrace(Long.parseLong(route.getId()));

                            deletePrefs();

                            setResult(RESULT_CANCELED);
                            finish();
                        })
                        .show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // user clicks back => erase data
        if (item.getItemId() == android.R.id.home) {
            // Home only appears in edit mode, where the toolbar is installed; finish also clears
            // the form preferences.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Every exit path clears the rating, comment and privacy preferences, so the next
        // recording does not start with them.
        deletePrefs();
        super.finish();
    }

    @Subscribe
    public void onTraceEditSuccess(final UserTraceEditEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Name and activity are recomputed the same way as in the save click before the route is
        // returned.
        if (input != null) {
            final String name = input.getText().toString().trim();
            route.setName(name.equals("") ? input.getHint().toString() : name);

            final int trackActivity = Integer.parseInt(sharedPreferences.getString("pref_record_activity", "-1"));
            route.setActivity(trackActivity);
        }

        final Intent intent = new Intent();
        intent.putExtra(EXTRA_TRACE, route);
        // RESULT_OK, with the updated trace under EXTRA_TRACE.
        setResult(RESULT_OK, intent);

        finish();
    }

    @Subscribe
    public void onTraceEditFailed(final UserTraceEditEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // On failure the screen stays open, so the user can try again.
        new MaterialDialog.Builder(SaveRecordActivity.this)
            .title(R.string.global_error_title)
            .content(R.string.global_error_message)
            .positiveText(R.string.global_ok)
            .show();
    }

    @Subscribe
    public void onTraceDeleteSuccess(final UserTraceDeleteEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        final Intent intent = new Intent();
        intent.putExtra("extra_trace_status_changed", true);
        // Same result as a local trace deletion, so the caller handles both cases alike.
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    @Subscribe
    public void onTraceDeleteFailed(final UserTraceDeleteEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        new MaterialDialog.Builder(SaveRecordActivity.this)
            .title(R.string.global_error_title)
            .content(R.string.global_error_message)
            .positiveText(R.string.global_ok)
            .show();
    }

    @Subscribe
    public void onTraceAddSuccess(final UserTraceAddEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        goTrace();
    }

    @Subscribe
    public void onTraceAddFailed(final UserTraceAddEvent.OnFailed event) {
        // After the dialog closes, the trace is flagged local so that later edits and deletes take
        // the SQLite path, and the flow then continues exactly as on success.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        ((UserTrace) route).setLocale(true);

        goTrace();
    }

    @Subscribe
    public void onRouteEditSuccess(final UserRouteEditEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (input != null) {
            final String name = input.getText().toString().trim();
            route.setName(name.equals("") ? input.getHint().toString() : name);

            final int trackActivity = Integer.parseInt(sharedPreferences.getString("pref_record_activity", "-1"));
            route.setActivity(trackActivity);
        }

        final Intent intent = new Intent();
        // Routes are returned under "extra_route" rather than EXTRA_TRACE.
        intent.putExtra("extra_route", route);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // clean disposable
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Subscribe
    public void onRouteEditFailed(final UserRouteEditEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        new MaterialDialog.Builder(SaveRecordActivity.this)
            .title(R.string.global_error_title)
            .content(R.string.global_error_message)
            .positiveText(R.string.global_ok)
            .show();
    }

    @Subscribe
    public void onRouteDeleteSuccess(final RouteDeleteEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        final Intent intent = new Intent();
        // extra_route_status_changed signals to the caller that a route, not a trace, was deleted.
        intent.putExtra("extra_route_status_changed", true);
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    @Subscribe
    public void onRouteDeleteFailed(final RouteDeleteEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        new MaterialDialog.Builder(SaveRecordActivity.this)
            .title(R.string.global_error_title)
            .content(R.string.global_error_message)
            .positiveText(R.string.global_ok)
            .show();
    }

    /**
     * Records the trace in the rating history, then opens the confirm screen with request code
     * 998. The trace passed on is the one from the launching intent, not the edited route object,
     * and the followed route is added only when one was supplied.
     */
    private void goTrace() {
        // track historic
        RatingHelper.addHistoric(getApplicationContext(), (UserTrace) route);

        final Intent intent = new Intent(SaveRecordActivity.this, SaveRecordConfirmActivity.class);

        final Route fromRoute = getIntent().getParcelableExtra(EXTRA_FROM_ROUTE);
        if (fromRoute != null) {
            intent.putExtra(EXTRA_FROM_ROUTE, fromRoute);
        }

        intent.putExtra(EXTRA_TRACE, (Parcelable) getIntent().getParcelableExtra(EXTRA_TRACE));
        startActivityForResult(intent, 998);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The confirm screen's result code is passed straight to this activity's caller and this
        // screen closes; the returned data is dropped.
        if (requestCode == 998) {
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for a new recording, so it must be saved or deleted through the buttons;
        // edit mode behaves normally.
        if (isEdition) {
            super.onBackPressed();
        }
    }

    // ------------------------------------------
    // private
    // ------------------------------------------

    /**
     * deletes trace recording`s preference
     */
    private void deletePrefs() {
        // apply writes asynchronously; the activity preference is left in place.
        sharedPreferences.edit()
            .remove("pref_record_rating")
            .remove("pref_record_comment")
            .remove("pref_record_private")
            .apply();
    }
}
