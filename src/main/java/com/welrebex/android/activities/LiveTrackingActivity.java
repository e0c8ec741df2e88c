/*
 * Lets the user turn live location sharing on or off, choose the update interval and an event, and
 * share the tracking link. onStart starts and binds the location service. Once it is connected,
 * the screen is filled from the service state and a request for the user's events is posted on the
 * bus; the reply to that request reveals the content. Starting goes through a LiveRunStartEvent
 * request, and its success reply hands the returned hash and URL to the service and closes the
 * screen with RESULT_OK.
 */
package com.welrebex.android.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.LocationRequest;
import com.welrebex.android.R;
import com.welrebex.android.api.events.LiveRunStartEvent;
import com.welrebex.android.api.events.UserEventsGetEvent;
import com.welrebex.android.api.models.run.Event;
import com.welrebex.android.api.models.run.EventsResult;
import com.welrebex.android.api.models.run.LiveRunResult;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.services.WelreBexLocationService;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.views.WelreBexButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiveTrackingActivity extends SubscriberActivity {

    public static final String EXTRA_LOCATION = "extra_location";
    public static final String EXTRA_FROM_ROUTE = "extra_from_route";
    /**
     * Set in onServiceConnected; the seek bar listener and the bus handlers check it for null
     * before using it.
     */
    private WelreBexLocationService welreBexLocationService;

    private WelreBexButton liveEnableButton;
    private WelreBexButton liveDisableButton;
    private SharedPreferences sharedPreferences;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            welreBexLocationService = ((WelreBexLocationService.WelreBexLocationServiceBinder) service)
                    .getService();

            // Foreground mode is only requested when the service is not already in it, so
            // reconnecting does not repeat it.
            if (!welreBexLocationService.isForeground()) {
                welreBexLocationService.goForeground();
            }

            // A zero interval means the service has none yet. In that case the saved choice is
            // used, or Constants.DEFAULT_LIVE_INTERVAL when nothing is saved, and it is written
            // back so the service and the slider agree.
            int interval = welreBexLocationService.getLiveTrackInterval();
            if (interval == 0) {
                interval = sharedPreferences.getInt("pref_live_interval", Constants.DEFAULT_LIVE_INTERVAL);
            }
            welreBexLocationService.setLiveTrackInterval(interval);
            if (!TextUtils.isEmpty(welreBexLocationService.getLiveTrackingUrl())) {
                liveUrlButton.setText(welreBexLocationService.getLiveTrackingUrl());
            }
            setEvent(welreBexLocationService.getEvent());

            // Maps minutes to the slider position that matches the labels set in onCreate: 5 to 0,
            // 7 to 1, 15 to 3, 20 to 4 and 30 to 5. Any other value, 10 included, lands on
            // position 2. Placing default before later cases is legal because every case breaks.
            switch (interval) {
                case 5:
                    seekBar.setProgress(0);
                    break;
                case 7:
                    seekBar.setProgress(1);
                    break;
                default:
                    seekBar.setProgress(2);
                    break;
                case 15:
                    seekBar.setProgress(3);
                    break;
                case 20:
                    seekBar.setProgress(4);
                    break;
                case 30:
                    seekBar.setProgress(5);
                    break;
            }
            // Runs after the fields above, so the buttons and blocks show the service's current
            // state. The events request that follows is answered in onGetEventsSuccess or
            // onGetEventsFailed, and either one may change eventBlock again.
            toggleLiveTracking(welreBexLocationService.isLiveTrackingEnabled());
            BusProvider.bus().post(new UserEventsGetEvent());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private SeekBar seekBar;
    private View urlBlock;
    private View eventBlock;
    private TextView liveUrlButton;
    /**
     * The chosen event, or null for none. It is sent with the start request and handed to the
     * service on success.
     */
    private Event event;
    /**
     * Holds only the events kept by the date filter in onGetEventsSuccess. The title and id lists
     * below carry one extra leading "none" entry.
     */
    private List<Event> eventList;
    private TextView liveEventButton;
    private List<String> eventTitleList;
    private int[] eventIdList;
    private View content;
    private ProgressBar progressBar;

    /**
     * Stores the choice and shows it as a bold short date without the year, followed by name and
     * race. getDate is in seconds, and the 1000L factor makes the product a long in milliseconds.
     */
    private void setEvent(final Event mEvent) {
        event = mEvent;
        if (event == null) {
            liveEventButton.setText(getString(R.string.livetrackingconfig_select_event));
        } else {
            liveEventButton.setText(HtmlCompat.fromHtml("<b>" + DateUtils.formatDateTime(this,
                    event.getDate() * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR) + "</b> " + event.getName() + " - " + event.getRace(),
                HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tracking);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.livetrackingconfig_title);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Find buttons
        liveEnableButton = findViewById(R.id.live_enabled_button);
        liveDisableButton = findViewById(R.id.live_disabled_button);

        // Shows a wait dialog that cannot be cancelled; the success or failure handler for the
        // start request dismisses it.
        liveEnableButton.setOnClickListener(view -> {
            progressDialog = new MaterialDialog.Builder(LiveTrackingActivity.this)
                .progress(true, 1)
                .content(R.string.global_dialog_wait)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();

            // Without a chosen event an empty Event is sent. With one, the selected object itself
            // receives the route id from EXTRA_FROM_ROUTE, which is null when the extra is absent.
            Event mEvent = event == null ? new Event() : event;
            mEvent.setRouteId(getIntent() != null ? getIntent().getStringExtra(EXTRA_FROM_ROUTE) : null);
            BusProvider.bus().post(new LiveRunStartEvent(mEvent));
        });
        liveDisableButton.setOnClickListener(view -> {
            welreBexLocationService.stopLiveTracking(false);
            finish();
        });

        seekBar = findViewById(R.id.seekBar);
        TextView threshold0 = findViewById(R.id.threshold0);
        TextView threshold1 = findViewById(R.id.threshold1);
        TextView threshold2 = findViewById(R.id.threshold2);
        TextView threshold3 = findViewById(R.id.threshold3);
        TextView threshold4 = findViewById(R.id.threshold4);
        TextView threshold5 = findViewById(R.id.threshold5);
        // These six labels match slider positions 0 to 5 and the minute values used by both
        // interval switches in this class.
        threshold0.setText(getString(R.string.minute_short).replace("{minutes}", "5"));
        threshold1.setText(getString(R.string.minute_short).replace("{minutes}", "7"));
        threshold2.setText(getString(R.string.minute_short).replace("{minutes}", "10"));
        threshold3.setText(getString(R.string.minute_short).replace("{minutes}", "15"));
        threshold4.setText(getString(R.string.minute_short).replace("{minutes}", "20"));
        threshold5.setText(getString(R.string.minute_short).replace("{minutes}", "30"));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            // Acts only when the thumb is released, so dragging does not push every intermediate
            // value. It does nothing until the service is bound. Each position updates the service
            // and saves the minutes under pref_live_interval for the next connect.
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (welreBexLocationService == null) {
                    return;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                switch (seekBar.getProgress()) {
                    case 0:
                        welreBexLocationService.setLiveTrackInterval(5);
                        editor.putInt("pref_live_interval", 5);
                        break;
                    case 1:
                        welreBexLocationService.setLiveTrackInterval(7);
                        editor.putInt("pref_live_interval", 7);
                        break;
                    // Position 2, and any unexpected position, gives the service
                    // Constants.DEFAULT_LIVE_INTERVAL and saves 10.
                    default:
                        welreBexLocationService.setLiveTrackInterval(Constants.DEFAULT_LIVE_INTERVAL);
                        editor.putInt("pref_live_interval", 10);
                        break;
                    case 3:
                        welreBexLocationService.setLiveTrackInterval(15);
                        editor.putInt("pref_live_interval", 15);
                        break;
                    case 4:
                        welreBexLocationService.setLiveTrackInterval(20);
                        editor.putInt("pref_live_interval", 20);
                        break;
                    case 5:
                        welreBexLocationService.setLiveTrackInterval(30);
                        editor.putInt("pref_live_interval", 30);
                        break;
                }
                editor.apply();
            }
        });

        urlBlock = findViewById(R.id.url_block);
        eventBlock = findViewById(R.id.event_block);
        liveUrlButton = findViewById(R.id.live_url_button);
        liveEventButton = findViewById(R.id.live_event_button);

        // mutate() gives this drawable its own state, so tinting it with the primary color does
        // not tint other uses of the same resource.
        Drawable iconShare = ContextCompat.getDrawable(this, R.drawable.ic_share_white_24dp);
        if (iconShare != null) {
            iconShare.mutate().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            liveUrlButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconShare, null);
        }

        // Contacts access is requested first, with request code 10; sharing then continues from
        // onRequestPermissionsResult.
        liveUrlButton.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(LiveTrackingActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LiveTrackingActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 10);
            } else {
                share();
            }
        });

        // Dialog index 0 is the "none" entry, so every other index is shifted down by one to reach
        // eventList.
        liveEventButton.setOnClickListener(view -> {
            new MaterialDialog.Builder(this)
                .title(R.string.record_select_activity)
                .items(eventTitleList)
                .itemsIds(eventIdList)
                .negativeText(R.string.global_cancel)
                .itemsCallback((dialog, v, which, text) -> {
                    if (which == 0) {
                        setEvent(null);
                    } else {
                        setEvent(eventList.get(which - 1));
                    }
                })
                .show();
        });

        // Hidden until the events request is answered, so the event dialog cannot open before
        // eventTitleList exists.
        content = findViewById(R.id.content);
        content.setVisibility(View.INVISIBLE);

        progressBar = findViewById(com.facebook.common.R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(
            ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Called whatever the result or request code. share checks the permission again and falls
        // back to the plain chooser when it was denied.
        share();
    }

    /**
     * When contacts can be read and at least one contact id is saved under
     * pref_live_tracking_contact, the user is offered email, SMS or any app; otherwise it goes
     * straight to the chooser. The shared text is live_share_plain_body with $url replaced by the
     * link shown on liveUrlButton.
     */
    private void share() {
        Set<String> contacts = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getStringSet("pref_live_tracking_contact", new HashSet<>());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && contacts != null && contacts.size() > 0) {
            List<String> options = new ArrayList<>();
            options.add(getString(R.string.global_share_by_email));
            options.add(getString(R.string.global_share_by_sms));
            options.add(getString(R.string.global_share_by_other));

            new MaterialDialog.Builder(LiveTrackingActivity.this)
                .items(options)
                .negativeText(R.string.global_cancel)
                .itemsCallback((dialog, view, which, text) -> {
                    if (which == 0) {
                        // Email sends ACTION_SEND without a chooser, with the contacts' addresses
                        // attached.
                        shareDefault(false);
                    } else if (which == 1) {
                        // Joins each contact's first number with ';' into one smsto: address and
                        // removes the trailing separator. For example, numbers A and B give
                        // smsto:A;B.
                        StringBuilder mailCommand = new StringBuilder();
                        for (String phone : getPhoneNumber()) {
                            mailCommand.append(phone).append(";");
                        }
                        if (mailCommand.length() > 0) {
                            mailCommand.deleteCharAt(mailCommand.length() - 1);
                        }
                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mailCommand.toString()));
                        mailIntent.putExtra("sms_body", getString(R.string.live_share_plain_body)
                            .replace("$url", liveUrlButton.getText()));
                        startActivity(mailIntent);
                    }
                    if (which == 2) {
                        shareDefault(true);
                    }
                }).show();
        } else {
            shareDefault(true);
        }
    }

    /**
     * When showOther is true the intent is wrapped in a titled chooser; otherwise ACTION_SEND is
     * started directly. Recipients are added only when contacts can be read.
     */
    private void shareDefault(boolean showOther) {
        Intent mailIntent = new Intent();
        mailIntent.setAction(Intent.ACTION_SEND);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            mailIntent.putExtra(Intent.EXTRA_EMAIL, getEmails());
        }
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.live_share_email_subject));
        mailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.live_share_plain_body)
            .replace("$url", liveUrlButton.getText()));
        mailIntent.setType("text/plain");
        if (showOther) {
            startActivity(Intent.createChooser(mailIntent, getString(R.string.live_share_url)));
        } else {
            startActivity(mailIntent);
        }
    }

    /**
     * Returns at most one address for each saved contact id, the first non-null Email row.
     * Contacts without an address add nothing, and a null set gives an empty array.
     */
    private String[] getEmails() {
        Set<String> contacts = PreferenceManager.getDefaultSharedPreferences(this).getStringSet("pref_live_tracking_contact", new HashSet<>());
        if (contacts == null) {
            return new String[0];
        }
        List<String> emails = new ArrayList<>();
        for (String id : contacts) {
            Cursor emailCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
            if (emailCursor != null) {
                while (emailCursor.moveToNext()) {
                    String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (email != null) {
                        emails.add(email);
                        break;
                    }
                }
                // Closed for every contact, including after the early break.
                emailCursor.close();
            }
        }
        return emails.toArray(new String[emails.size()]);
    }

    /**
     * Works the same way as getEmails but reads phone rows. Phone.NUMBER and Phone.DATA name the
     * same column, which is the only one projected.
     */
    private ArrayList<String> getPhoneNumber() {
        Set<String> contacts = PreferenceManager.getDefaultSharedPreferences(this).getStringSet("pref_live_tracking_contact", new HashSet<>());
        if (contacts == null) {
            return new ArrayList<>();
        }
        ArrayList<String> phoneNumber = new ArrayList<>();
        for (String id : contacts) {
            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DATA,}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    String contactNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (contactNumber != null) {
                        phoneNumber.add(contactNumber);
                        break;
                    }
                }
                phoneCursor.close();
            }
        }
        return phoneNumber;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, simply closes the screen.
        finish();
        return true;
    }

    @Subscribe
    public void onGetEventsSuccess(final UserEventsGetEvent.OnSuccess event) {
        List<Event> eventsList = ((EventsResult) event.getResponse()).getEvents();
        eventList = new ArrayList<>();
        // Keeps events that started at most 24 hours ago or that lie in the future. An event 23
        // hours old stays; one 25 hours old is dropped.
        for (Event eventListItem : eventsList) {
            if (eventListItem.getDate() * 1000L + 24 * 3600 * 1000 >= System.currentTimeMillis()) {
                eventList.add(eventListItem);
            }
        }
        eventTitleList = new ArrayList<>();
        // Slot 0 is the "none" entry, and each event gets its list position as its id, so the ids
        // run from 0 to the number of events.
        eventIdList = new int[eventList.size() + 1];
        eventTitleList.add(getString(R.string.routes_filter_none));
        eventIdList[0] = 0;
        long now = System.currentTimeMillis();
        for (Event eventListItem : eventList) {
            // Uses the size before the add, so the first event gets position and id 1.
            eventIdList[eventTitleList.size()] = eventTitleList.size();
            eventTitleList.add(eventListItem.getName() + " - " + eventListItem.getRace());
            long start = eventListItem.getDate() * 1000L;
            // If no event is chosen yet, the first one starting between 1 hour ago and 3 hours
            // from now is picked. Later events are still listed.
            if (this.event == null && start > now - 3600 * 1000 && start < now + 3 * 3600 * 1000) {
                setEvent(eventListItem);
            }
        }
        progressBar.setVisibility(View.GONE);
        // Overrides the visibility set by toggleLiveTracking. The event choice shows only while
        // the service is bound, tracking is off and at least one event passed the filter.
        eventBlock.setVisibility(welreBexLocationService != null && !welreBexLocationService.isLiveTrackingEnabled() && eventList.size() > 0 ? View.VISIBLE : View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onGetEventsFailed(final UserEventsGetEvent.OnFailed event) {
        // On failure the screen is still shown, only without the event selection.
        progressBar.setVisibility(View.GONE);
        eventBlock.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and bind to service
        Intent intent = new Intent(LiveTrackingActivity.this, WelreBexLocationService.class);
        // Forwards the LocationRequest this screen was opened with, or null when it is absent.
        intent.putExtra("extra_location_request", (LocationRequest) getIntent().getParcelableExtra(EXTRA_LOCATION));
        // The service is started as well as bound, so it keeps running after onStop unbinds.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Change buttons visibility
     *
     * @param isLiveTrackerEnabled true if live tracking is currently enabled, otherwise false
     */
    public void toggleLiveTracking(final boolean isLiveTrackerEnabled) {
        liveEnableButton.setVisibility(isLiveTrackerEnabled ? View.GONE : View.VISIBLE);
        liveDisableButton.setVisibility(isLiveTrackerEnabled ? View.VISIBLE : View.GONE);
        urlBlock.setVisibility(isLiveTrackerEnabled ? View.VISIBLE : View.GONE);
        // Showing eventBlock whenever tracking is off is narrowed again by onGetEventsSuccess.
        eventBlock.setVisibility(isLiveTrackerEnabled ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unbindService throws when the connection is not bound; here the exception is only
        // logged.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onLiveRunStartSuccess(final LiveRunStartEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Skipped when the service is not bound; the screen still closes with RESULT_OK.
        if (welreBexLocationService != null) {
            welreBexLocationService.startLiveTracking(
                ((LiveRunResult) event.getResponse()).getLivetrack().getHash(),
                ((LiveRunResult) event.getResponse()).getLivetrack().getUrl(),
                this.event);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe
    public void onLiveRunStartFailed(final LiveRunStartEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new MaterialDialog.Builder(this)
            .title(R.string.global_error_title)
            .content(R.string.global_error_message)
            .positiveText(R.string.global_ok)
            .show();
    }
}
