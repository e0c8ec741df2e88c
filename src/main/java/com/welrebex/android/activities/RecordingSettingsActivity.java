/*
 * Runs the screen shown before a recording starts, where the user picks an activity type, sets the
 * offline and screen options, sees how many SOS contacts are saved, turns on live tracking, shares
 * its link, and then starts or cancels. In onStart it starts and binds WelreBexLocationService.
 * When the service connects, it keeps the service in the foreground, takes the activity type from
 * any trace the service already holds, registers this screen for HDOP updates and fills in the
 * live-tracking views. HDOP values drive the GPS signal indicator. Start first checks
 * battery-saver settings, then GPS accuracy, before telling the service to record and returning
 * the offline flag as the result. Cancel and back stop live tracking and take the service out of
 * the foreground; onStop unbinds it.
 */
package com.welrebex.android.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.LocationRequest;
import com.welrebex.android.R;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.services.WelreBexLocationService;
import com.welrebex.android.utils.ActivitiesArrayUtils;
import com.welrebex.android.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Implements HdopListener so the bound service can push accuracy values to onHdop, which updates
 * the signal indicator.
 */
public class RecordingSettingsActivity extends SubscriberActivity implements WelreBexLocationService.HdopListener {

    /**
     * Carries a LocationRequest parcelable. It is passed on to the service in onStart and to
     * LiveTrackingActivity.
     */
    public static final String EXTRA_LOCATION = "extra_location";
    /**
     * In this activity's own intent it carries a Route parcelable, but the intent sent to
     * LiveTrackingActivity uses the same key for the route id instead.
     */
    public static final String EXTRA_FROM_ROUTE = "extra_from_route";
    /**
     * Stays null until onServiceConnected runs. Most callers check for null first, but
     * refreshServiceViews and toggleLiveTrackEnabled assume it is set.
     */
    private WelreBexLocationService welreBexLocationService;

    /**
     * Activity code from the last setActivity call, stored even when the code matches no
     * ActivityType. startRecording passes it to the service.
     */
    private int currentActivity;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            WelreBexLocationService.WelreBexLocationServiceBinder binder = (WelreBexLocationService.WelreBexLocationServiceBinder) service;
            welreBexLocationService = binder.getService();

            // The service stays in the foreground while this screen is open. clickCancel and
            // onBackPressed call exitForeground to undo this.
            if (!welreBexLocationService.isForeground()) {
                welreBexLocationService.goForeground();
            }

            // This runs after onCreate, so the activity of an existing trace replaces the one
            // taken from the route or the preferences.
            if (welreBexLocationService.getTrace() != null) {
                setActivity(welreBexLocationService.getTrace().getActivity());
            }

            welreBexLocationService.setHdopListener(RecordingSettingsActivity.this);

            // refreshServiceViews reads the service, so it is called only after binding here
            // and behind a null check in onResume.
            refreshServiceViews();
        }

        // The service field is left as it is, so null checks elsewhere will not notice a
        // disconnect.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    private TextView sosState;

    private TextView activityState;

    private TextView screenState;

    private ImageView activityIcon;

    /**
     * liveOn and liveOff are shown one at a time and together show whether live tracking is on.
     */
    private View liveOn;

    private View liveOff;

    private TextView recordTrackingStatus;

    private ScrollView scrollView;

    private View recordTracking;

    private View sosButton;

    private View offlineButton;

    private TextView offlineState;

    private TextView interval;
    private View eventContainer;
    private TextView event;


    private View screenButton;

    private TextView liveUrlButton;

    private View signal;
    private TextView signalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        TextView title = findViewById(R.id.other_back_title);
        title.setText(R.string.record_settings_title);

        scrollView = findViewById(R.id.scrollview);

        offlineButton = findViewById(R.id.record_offline_button);

        offlineState = findViewById(R.id.offline_state);

        offlineButton.setOnClickListener(v -> {
            // Only the view's selected state changes here. startRecording later reads that state
            // as the extra_offline result, and it starts unselected.
            offlineButton.setSelected(!offlineButton.isSelected());
            offlineState.setText(offlineButton.isSelected() ? R.string.global_on : R.string.global_off);
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);


        screenButton = findViewById(R.id.record_screen_button);
        // The screen option starts on when the preference has never been written.
        boolean defaultValue = preferences.getBoolean("pref_display_wakelock", true);
        screenState = findViewById(R.id.screen_state);
        screenButton.setSelected(defaultValue);
        screenState.setText(defaultValue ? R.string.global_on : R.string.global_off);

        // Flips only the button's selected state and its On/Off label.
        screenButton.setOnClickListener(v -> {
            screenButton.setSelected(!screenButton.isSelected());
            screenState.setText(screenButton.isSelected() ? R.string.global_on : R.string.global_off);
        });

        sosButton = findViewById(R.id.record_sos_button);
        sosState = findViewById(R.id.sos_state);

        sosButton.setOnClickListener(v -> {
            // Opens the SOS settings page in MainActivity. When the user comes back, onResume
            // recounts the SOS contacts.
            Intent intent = new Intent(RecordingSettingsActivity.this, com.welrebex.android.ui.main.MainActivity.class);
            intent.putExtra("extra_settings", getString(R.string.settings_sos));
            intent.putExtra("extra_parent", "");
            startActivity(intent);
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        View activityButton = findViewById(R.id.record_activity_button);
        activityState = findViewById(R.id.activity_state);
        activityIcon = findViewById(R.id.activity_icon);

        Route route = getIntent().getParcelableExtra(EXTRA_FROM_ROUTE);

        if (route != null) {
            setActivity(route.getActivity());
        } else {
            // The preference is stored as a string, and its default is the first id from
            // ActivitiesArrayUtils. parseInt throws NumberFormatException on a value that is not a
            // number.
            setActivity(Integer.parseInt(prefs.getString("pref_record_activity", ActivitiesArrayUtils.getIdsArray()[0])));
        }

        activityButton.setOnClickListener(v -> {
            // The chosen item's text is mapped back to its id through getIdFromText, so the
            // displayed texts must be unique.
            new MaterialDialog.Builder(RecordingSettingsActivity.this)
                    .title(R.string.record_select_activity)
                    .items(ActivitiesArrayUtils.getTextsList())
                    .itemsIds(ActivitiesArrayUtils.getIntegerIdsList())
                    .negativeText(R.string.global_cancel)
                    .itemsCallback((dialog, view, which, text) -> setActivity(Integer.parseInt(ActivitiesArrayUtils.getIdFromText(text.toString()))))
                    .show();
        });

        recordTracking = findViewById(R.id.record_tracking_button);

        recordTrackingStatus = findViewById(R.id.record_tracking_status);

        liveOn = findViewById(R.id.live_on);

        liveOff = findViewById(R.id.live_off);

        recordTracking.setOnClickListener(v -> {
            // A user who is not signed in gets the sign-in dialog instead of the live-tracking
            // setup.
            if (!UserUtils.getInstance(RecordingSettingsActivity.this).isConnected()) {
                showSignDialog();
            } else {
                Intent intent = new Intent(RecordingSettingsActivity.this, LiveTrackingActivity.class);
                intent.putExtra(EXTRA_LOCATION, (LocationRequest) getIntent().getParcelableExtra(EXTRA_LOCATION));
                intent.putExtra(EXTRA_FROM_ROUTE, route != null ? route.getId() : null);
                // Request code 11 is the one onActivityResult checks to update the live-tracking
                // views.
                startActivityForResult(intent, 11);
            }
        });


        interval = findViewById(R.id.interval);
        eventContainer = findViewById(R.id.event_container);
        event = findViewById(R.id.event);


        liveUrlButton = findViewById(R.id.live_url_button);
        liveUrlButton.setOnClickListener(v -> {
            // Request code 10 is not checked later, because onRequestPermissionsResult calls share
            // for every result and share checks the permission again.
            if (ContextCompat.checkSelfPermission(RecordingSettingsActivity.this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        10);
            } else {
                share();
            }

        });


        signal = findViewById(R.id.signal);
        signalText = findViewById(R.id.signal_text);
        // The indicator shows searching until the service reports its first HDOP value.
        setSignal(SIGNAL_SEARCHING);

        Button cancel = findViewById(R.id.cancel_button);
        cancel.setOnClickListener(this::clickCancel);

        Button start = findViewById(R.id.start_button);
        start.setOnClickListener(this::clickStart);

    }

    /**
     * The three states setSignal accepts. onHdop only ever produces SIGNAL_GOOD or
     * SIGNAL_SEARCHING.
     */
    private static final int SIGNAL_GOOD = 0;
    private static final int SIGNAL_SEARCHING = 1;

    private static final int SIGNAL_LOST = 2;

    /**
     * The drawable is mutated so its tint does not change other users of gray_circle. Good shows a
     * still green dot, searching an orange dot that pulses, and lost a still dot in colorPrimary.
     * The good and lost branches cancel the animation and remove its listener; without this,
     * onAnimationEnd would keep restarting the pulse. A value outside the three states changes
     * nothing.
     */
    private void setSignal(int signalState) {
        Drawable grayCircle = ContextCompat.getDrawable(this, R.drawable.gray_circle).mutate();
        if (signalState == SIGNAL_GOOD) {
            signalText.setText(R.string.gps_signal_available);
            grayCircle.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN));
            signal.setBackground(grayCircle);
            //Clear Animate
            signal.animate().cancel();
            signal.animate().setListener(null);
            signal.animate().scaleX(1f).scaleY(1f);
        } else if (signalState == SIGNAL_SEARCHING) {
            signalText.setText(R.string.gps_signal_searching);
            grayCircle.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.orange), PorterDuff.Mode.SRC_IN));
            signal.setBackground(grayCircle);
            // ViewPropertyAnimator starts on the next frame, so the duration, interpolator and
            // listener set below still apply to this animation.
            signal.animate().scaleX(0.75f).scaleY(0.75f);
            signal.animate().setDuration(500);
            signal.animate().setInterpolator(new DecelerateInterpolator());
            signal.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The exact float comparison works because a finished scale animation ends on
                    // its target value. Ending at 0.75 grows the dot back to 1, and ending at 1
                    // shrinks it to 0.75, so the pulse repeats every 500 ms.
                    if (signal.getScaleX() == 0.75f) {
                        signal.animate().scaleX(1f).scaleY(1f);
                    } else {
                        signal.animate().scaleX(0.75f).scaleY(0.75f);
                    }
                }
            });
        } else if (signalState == SIGNAL_LOST) {
            signalText.setText(R.string.gps_signal_unavailable);
            grayCircle.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            signal.setBackground(grayCircle);
            //Clear Animate
            signal.animate().cancel();
            signal.animate().setListener(null);
            signal.animate().scaleX(1f).scaleY(1f);
        }
    }


    /**
     * The request code and grant results are not used. Any permission answer leads to share, which
     * falls back to the system chooser if the permission was denied.
     */
    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        share();
    }

    /**
     * Without the contacts permission, or with no saved live-tracking contacts, this goes straight
     * to the system chooser. Otherwise it offers three choices: email, which sends directly with
     * the contacts' addresses; SMS; and other, which opens the chooser.
     */
    private void share() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Despite its name, this set holds contact ids, which getEmails and getPhoneNumber look up
        // in the contacts provider.
        Set<String> emails = preferences.getStringSet("pref_live_tracking_contact", new HashSet<>());


        if (ContextCompat.checkSelfPermission(RecordingSettingsActivity.this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED || emails == null || emails.size() <= 0) {
            shareDefault(true);
        } else {

            List<String> items = new ArrayList<>();
            items.add(getString(R.string.global_share_by_email));
            items.add(getString(R.string.global_share_by_sms));
            items.add(getString(R.string.global_share_by_other));

            new MaterialDialog.Builder(RecordingSettingsActivity.this)
                    .items(items)
                    .negativeText(R.string.global_cancel)
                    .itemsCallback((dialog, itemView, which, text) -> {
                        if (which == 0) {
                            shareDefault(false);
                        } else if (which == 1) {
                            // Numbers are joined with semicolons, and then the trailing one is
                            // removed. For example, "111" and "222" give "111;222;", then
                            // "smsto:111;222". With no numbers the URI is just "smsto:".
                            StringBuilder smsto = new StringBuilder();
                            for (String phoneNumber : getPhoneNumber()) {
                                smsto.append(phoneNumber).append(";");
                            }

                            if (smsto.length() > 0) {
                                smsto.deleteCharAt(smsto.length() - 1);
                            }
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsto.toString()));
                            // $url is replaced with the link currently shown on liveUrlButton,
                            // which toggleLiveTrackEnabled sets.
                            sendIntent.putExtra("sms_body", getString(R.string.live_share_plain_body).replace("$url", liveUrlButton.getText()));
                            startActivity(sendIntent);
                        }
                        if (which == 2) {
                            shareDefault(true);
                        }

                    }).show();
        }
    }

    /**
     * The email addresses are added only when the contacts permission is granted. When showIntent
     * is true the user picks the app from a chooser; otherwise the ACTION_SEND intent is started
     * directly.
     */
    private void shareDefault(boolean showIntent) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        if (ContextCompat.checkSelfPermission(RecordingSettingsActivity.this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            sendIntent.putExtra(Intent.EXTRA_EMAIL, getEmails());
        }

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.live_share_email_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.live_share_plain_body).replace("$url", liveUrlButton.getText()));
        sendIntent.setType("text/plain");
        if (showIntent) {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.live_share_url)));
        } else {
            startActivity(sendIntent);
        }
    }

    /**
     * Makes one query per saved contact id against the email table and keeps only the first
     * non-null address. Each contact adds at most one address, and a contact with none adds
     * nothing. The order follows the set's iteration order.
     */
    private String[] getEmails() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> emails = preferences.getStringSet("pref_live_tracking_contact", new HashSet<>());
        if (emails == null) return new String[0];
        List<String> emailList = new ArrayList<>();

        for (String id : emails) {
            Cursor cursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{
                            id}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (email != null) {
                        emailList.add(email);
                        break;
                    }
                }
                cursor.close();
            }
        }
        return emailList.toArray(new String[emailList.size()]);
    }

    /**
     * Works like getEmails but reads the phone table's NUMBER column, keeping at most one number
     * for each saved contact id.
     */
    private ArrayList<String> getPhoneNumber() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> emails = preferences.getStringSet("pref_live_tracking_contact", new HashSet<>());
        if (emails == null) return new ArrayList<>();
        ArrayList<String> phoneNumberList = new ArrayList<>();

        for (String id : emails) {
            Cursor cursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{
                            id}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (phoneNumber != null) {
                        phoneNumberList.add(phoneNumber);
                        break;
                    }
                }
                cursor.close();
            }
        }
        return phoneNumberList;
    }

    /**
     * A code with no matching ActivityType still updates currentActivity but leaves the icon and
     * label as they were. The icon is loaded only for a resource id above zero, then mutated
     * before its colorPrimary tint so the shared drawable stays untouched. If the service has a
     * trace, the trace gets the new activity too.
     */
    private void setActivity(int activity) {
        currentActivity = activity;
        ActivityType currentActivityType = ActivityType.getActivityFromCode(activity);
        if (currentActivityType != null) {
            Drawable drawable = null;
            if (currentActivityType.getIcon() > 0) {
                drawable = ContextCompat.getDrawable(RecordingSettingsActivity.this, currentActivityType.getIcon());
            }

            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setColorFilter(ContextCompat.getColor(RecordingSettingsActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                activityIcon.setImageDrawable(drawable);
            }

            activityState.setText(getString(currentActivityType.getName()));

            if (welreBexLocationService != null && welreBexLocationService.getTrace() != null) {
                welreBexLocationService.getTrace().setActivity(activity);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> contacts = preferences.getStringSet("pref_sos_contact", new HashSet<>());
        // Refreshed on every resume because the settings may change the SOS contacts.
        sosState.setText(getString(R.string.record_settings_num_contact_single).replace("{num}", contacts.size() + ""));
        sosButton.setSelected(contacts.size() > 0);


        // On the first resume the service is usually not bound yet, so onServiceConnected fills in
        // these views instead.
        if (welreBexLocationService != null) {
            refreshServiceViews();
        }
    }

    /**
     * Requires welreBexLocationService to be non-null; both callers ensure this.
     */
    private void refreshServiceViews() {
        {
            toggleLiveTrackEnabled(welreBexLocationService.isLiveTrackingEnabled());
            // {minutes} is replaced with the interval the service reports.
            interval.setText(getString(R.string.minute_short).replace("{minutes}", welreBexLocationService.getLiveTrackInterval() + ""));

            String eventString = null;
            if (welreBexLocationService.getEvent() != null) {
                eventString = welreBexLocationService.getEvent().getName() + " - " + welreBexLocationService.getEvent().getRace();
            }

            // When an event exists the text always contains " - ", so it is never empty. The
            // container is therefore shown whenever there is an event and hidden when there is
            // none.
            if (!TextUtils.isEmpty(eventString)) {
                eventContainer.setVisibility(View.VISIBLE);
                event.setText(eventString);
            } else {
                eventContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling startService before bindService keeps the service running after onStop unbinds
        // it. Each bind here is matched by the unbind in onStop.
        Intent intent = new Intent(RecordingSettingsActivity.this, WelreBexLocationService.class);
        intent.putExtra("extra_location_request", (LocationRequest) getIntent().getParcelableExtra(EXTRA_LOCATION));
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onActivityResult(int
                                            requestCode,
                                    int resultCode, Intent data) {
        if (requestCode == 11) {
            // On RESULT_OK the live views switch on. The scroll is posted so it runs after layout,
            // when the newly shown views are measured. Any other result switches them off.
            if (resultCode == RESULT_OK) {
                recordTracking.setSelected(true);
                liveOn.setVisibility(View.VISIBLE);
                liveOff.setVisibility(View.GONE);
                //Scroll to bottom
                scrollView.post(() -> {
                    if (scrollView != null) {
                        scrollView.scrollTo(0, scrollView.getBottom());
                    }
                });
            } else {
                recordTracking.setSelected(false);
                liveOn.setVisibility(View.GONE);
                liveOff.setVisibility(View.VISIBLE);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The positive and negative buttons both open MainActivity with extra_no_parent. The neutral
     * cancel button leaves intent null, so the dialog just closes.
     */
    private void showSignDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.global_need_connect)
                .positiveText(R.string.global_connect)
                .neutralText(R.string.global_cancel)
                .negativeText(R.string.signing_up)
                .onAny((dialog, which) -> {
                    Intent intent = null;
                    if (which == DialogAction.POSITIVE) {
                        intent = new Intent(this, com.welrebex.android.ui.main.MainActivity.class);
                    } else if (which == DialogAction.NEGATIVE) {
                        intent = new Intent(this, com.welrebex.android.ui.main.MainActivity.class);
                    }

                    if (intent != null) {
                        intent.putExtra("extra_no_parent", true);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * If the service is not bound yet, this only finishes. Otherwise live tracking is stopped with
     * false and the service leaves the foreground first.
     */
    public void clickCancel(View view) {
        if (welreBexLocationService != null) {
            welreBexLocationService.stopLiveTracking(false);
            welreBexLocationService.exitForeground();
        }
        finish();
    }

    /**
     * The battery-saver check comes first; its dialog only opens the system battery-saver
     * settings, on API 22 and up, and never starts recording. Next the GPS check starts at once
     * when HDOP is 5 or lower. Otherwise a warning appears, where the wait button just closes it
     * and the negative button starts anyway.
     */
    public void clickStart(View view) {

        if (requirePowerSaveModeChange()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.record_battery_saving_alert_title)
                    .content(R.string.record_battery_saving_alert_message)
                    .positiveText(R.string.record_battery_saving_alert_parameters)
                    .negativeText(R.string.global_cancel)
                    .onPositive((dialog, which) -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            try {
                                startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
                            } catch (ActivityNotFoundException e) {
                                Timber.i(e);
                            }
                        }
                    })
                    .show();
        } else {

            // The negated comparison is also true when hdop is NaN, and when the service is
            // unbound. For example, 4.2 starts at once while 7.0 shows the warning.
            if (welreBexLocationService == null || !(welreBexLocationService.hdop <= 5f)) {
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.record_bad_gps_signal))
                        .positiveText(R.string.record_wait)
                        .negativeColorRes(R.color.colorAccent)
                        .negativeText(R.string.record_settings_start)
                        .onNegative((dialog, which) -> startRecording())
                        .show();
            } else {
                startRecording();
            }
        }
    }

    /**
     * The link text changes only when the service reports a non-empty URL; otherwise the previous
     * text stays, and share uses that text as $url.
     */
    private void toggleLiveTrackEnabled(boolean isEnabled) {
        liveOn.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        liveOff.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(welreBexLocationService.getLiveTrackingUrl())) {
            liveUrlButton.setText(welreBexLocationService.getLiveTrackingUrl());
        }
        liveUrlButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        recordTrackingStatus.setText(isEnabled ? R.string.global_on : R.string.global_off);
        recordTracking.setSelected(isEnabled);
    }

    /**
     * Does nothing while the service is unbound, so choosing start anyway in that state just
     * closes the dialog. The route from the intent, which may be null, is passed to the service
     * with the chosen activity code.
     */
    private void startRecording() {
        if (welreBexLocationService != null) {
            Intent i = new Intent();
            i.putExtra("extra_offline", offlineButton.isSelected());
            setResult(Activity.RESULT_OK, i);
            welreBexLocationService.startRecording(currentActivity, (Route) getIntent().getParcelableExtra(EXTRA_FROM_ROUTE));
            finish();
        }
    }

    /**
     * Does the same cleanup as clickCancel before the default back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (welreBexLocationService != null) {
            welreBexLocationService.stopLiveTracking(false);
            welreBexLocationService.exitForeground();
        }
        super.onBackPressed();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("onStop: ");
        try {
            // The exception is swallowed so that a connection that is not registered, which makes
            // unbindService throw IllegalArgumentException, does not crash onStop.
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }


    /**
     * Returns true when battery settings could limit location with the screen off. On API 28 and
     * up it checks the location power-save mode against modes that turn location off, or on API 29
     * and up also throttle it. Below API 28 it returns true when power save is on, unless on API
     * 23 and up the app is exempt from battery optimizations.
     */
    private boolean requirePowerSaveModeChange() {
        PowerManager powerManager = ContextCompat.getSystemService(getApplicationContext(), PowerManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            List<Integer> allowedMode = new ArrayList<>();
            allowedMode.add(PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF);
            allowedMode.add(PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                allowedMode.add(PowerManager.LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF);
            }

            return allowedMode.contains(powerManager.getLocationPowerSaveMode());
        } else {
            if (powerManager.isPowerSaveMode()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return !powerManager.isIgnoringBatteryOptimizations(getApplicationContext().getPackageName());
                }
                return true;
            } else {
                return false;
            }

        }

    }

    @Override
    public void onHdop(float hdop) {
        // Uses the same 5.0 limit as clickStart: for example 3.0 shows good and 8.0 shows
        // searching.
        setSignal(hdop <= 5f ? SIGNAL_GOOD : SIGNAL_SEARCHING);
    }
}
