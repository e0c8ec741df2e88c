/*
 * Shows an emergency screen with a map that follows the user, the current position in decimal,
 * degree-minute-second and UTM form, and buttons that dial a fixed number or open an SMS or email
 * app. The SMS and email are prefilled with the coordinates and addressed to contacts saved in
 * preferences. onCreate wires the map fragment, scale bar and buttons. onStart subscribes to
 * location updates, which fill the shared location field and the coordinate views, and onStop
 * disposes that subscription. The SMS and email buttons do nothing until a first location has
 * arrived, and calling or reading contacts first passes a runtime permission check.
 */
package com.welrebex.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.welrebex.android.R;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.fragments.WelreBexMapFragment;
import com.welrebex.android.services.WelreBexLocationManager;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.MapUtils;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.WelreBexButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SosActivity extends ColorEdgeActivity {

    /**
     * Request code for the CALL_PHONE permission; onRequestPermissionsResult matches it to place
     * the call once the permission is granted.
     */
    private static final int MY_PERMISSIONS_MAKE_CALL = 8;

    /**
     * Held from onStart so that onStop can dispose the location subscription.
     */
    private Disposable locationUpdateDisposable;

    private WelreBexMapFragment welreBexMapFragment;
    /**
     * Last received position, null until the first update; the SMS and email handlers read it and
     * return early while it is null.
     */
    private LatLng location;

    private TextView latDegree;
    private TextView lngDegree;
    private TextView lat;
    private TextView lng;
    private TextView utm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView toolbarTitle = findViewById(R.id.toolbar_title);
        final WelreBexButton callButton = findViewById(R.id.call_button);
        final TextView attributionText = findViewById(R.id.attribution_text);
        final WelreBexButton smsButton = findViewById(R.id.sms_button);
        final WelreBexButton emailButton = findViewById(R.id.email_button);

        latDegree = findViewById(R.id.lat_degree_text);
        lat = findViewById(R.id.lat_text);
        lngDegree = findViewById(R.id.lng_degree_text);
        lng = findViewById(R.id.lng_text);
        utm = findViewById(R.id.utm_text);

        final MapScaleView scaleView = findViewById(R.id.scale_bar);
        if (scaleView != null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int neutralValue = 0;
            // The display-unit preference is stored as a numeric string: "1" selects miles, and
            // anything else, including the default "0", selects meters.
            if (Integer.parseInt(sharedPreferences.getString("pref_display_unit", Integer.toString(neutralValue))) == 1) {
                scaleView.milesOnly();
            } else {
                scaleView.metersOnly();
            }
        }

        this.welreBexMapFragment = (WelreBexMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);

        // High-accuracy request with setNumUpdates(1), so the fragment asks for a single fix,
        // spaced by the default record interval.
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(Constants.DEFAULT_RECORD_INTERVAL)
                .setNumUpdates(1)
                .setFastestInterval(Constants.DEFAULT_RECORD_INTERVAL);

        // Configures the fragment before its map is ready: no saved camera position, and the
        // community-pass POI and global-route layers are hidden.
        welreBexMapFragment.setSavePosition(false);
        welreBexMapFragment.setCommunityPassPoisVisibility(false);
        welreBexMapFragment.setPoisGlobalRouteVisibility(false);
        welreBexMapFragment.setLocationRequest(locationRequest);
        welreBexMapFragment.setOnMapReadyCallback(googleMap -> {

            welreBexMapFragment.startFollowUser();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final List<WelreBexTileProvider> tileProviderList = UserUtils.getInstance(SosActivity.this).getUser().getProviders(SosActivity.this);
            // Picks the chosen tile provider, falling back to the first provider's id when no
            // preference is stored, and shows its attribution; if no provider matches, the
            // attribution text keeps its layout value.
            String providerId = sharedPreferences.getString("pref_map_tile_provider_layer", tileProviderList.get(0).getId());
            for (WelreBexTileProvider welreBexTileProvider : tileProviderList) {

                if (!welreBexTileProvider.getId().equals(providerId)) continue;
                if (attributionText != null) {
                    attributionText.setText(welreBexTileProvider.getAttribution());
                }
                break;
            }

            // The scale bar is refreshed from the zoom and target latitude on camera move, idle
            // and change, so it tracks the map during and after gestures.
            if (scaleView != null) {
                googleMap.setOnCameraMoveListener(() -> {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    scaleView.update(cameraPosition.zoom, cameraPosition.target.latitude);
                });
                googleMap.setOnCameraIdleListener(() -> {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    scaleView.update(cameraPosition.zoom, cameraPosition.target.latitude);
                });
                googleMap.setOnCameraChangeListener(cameraPosition -> scaleView.update(cameraPosition.zoom, cameraPosition.target.latitude));
            }
        });

        if (callButton != null) {
            callButton.setOnClickListener(view -> {

                // Dials directly when CALL_PHONE is held; otherwise it asks for the permission and
                // lets onRequestPermissionsResult place the call on grant.
                if (ActivityCompat.checkSelfPermission(SosActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SosActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_MAKE_CALL);
                } else {
                    makeCall();
                }
            });
        }

        if (toolbarTitle != null) {
            toolbarTitle.setText(getString(R.string.sos_title));
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }

        if (smsButton != null) {
            smsButton.setOnClickListener(view -> {

                if (location == null) {
                    return;
                }
                // Reading contacts needs permission, and the request uses code 10.
                // onRequestPermissionsResult does not act on that code, so the user taps the
                // button again after granting.
                int hasReadContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 10);
                } else {
                    // One number per saved contact, joined with semicolons, for example
                    // smsto:<first>;<second>. With no contacts the URI is just smsto: and the
                    // messaging app opens without recipients.
                    String phones = TextUtils.join(";", getPhone());

                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                    // The $lat and $lng placeholders in the body are replaced with the full double
                    // values from String.valueOf.
                    sendIntent.putExtra("sms_body", getString(R.string.sos_sms_body)
                            .replace("$lat", String.valueOf(location.latitude))
                            .replace("$lng", String.valueOf(location.longitude)));
                    startActivity(sendIntent);
                }
            });
        }

        if (emailButton != null) {
            emailButton.setOnClickListener(v -> {

                if (location == null) {
                    return;
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 10);
                    return;
                }
                // Recipients are set only when at least one saved contact has an email; the
                // message body is HTML built from the email template.
                List<String> emails = getEmails();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                if (emails.size() > 0) {
                    intent.putExtra(Intent.EXTRA_EMAIL, emails.toArray(new String[emails.size()]));
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sos_email_subject));
                // Coordinates here are formatted to five decimals in the default locale, so
                // 48.8583701 becomes 48.85837, with a comma separator in locales that use one.
                intent.putExtra(Intent.EXTRA_TEXT,
                        Html.fromHtml(getString(R.string.sos_email_body)
                                .replace("$lat", String.format(Locale.getDefault(), "%.5f", location.latitude))
                                .replace("$lng", String.format(Locale.getDefault(), "%.5f", location.longitude))));

                // If no app can handle the chooser intent, the exception is only printed and the
                // screen stays as it is.
                try {
                    startActivity(Intent.createChooser(intent, ""));
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        // Events are delivered on the main thread, so the views can be updated directly. Each
        // update stops the map from following the user and overwrites the location field.
        this.locationUpdateDisposable = WelreBexLocationManager.getInstance()
                .getLocationUpdateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(locationUpdateEvent -> {

                    welreBexMapFragment.stopFollowUser();
                    location = new LatLng(
                            locationUpdateEvent.location.getLatitude(),
                            locationUpdateEvent.location.getLongitude()
                    );

                    if (lat != null) {
                        lat.setText(String.format(Locale.getDefault(), "%.5f", location.latitude));
                    }
                    if (lng != null) {
                        lng.setText(String.format(Locale.getDefault(), "%.5f", location.longitude));
                    }

                    if (latDegree != null) {
                        // Location.convert with FORMAT_SECONDS yields colon-separated degrees,
                        // minutes and seconds, which formatPositionSeconds turns into symbol form.
                        latDegree.setText(formatPositionSeconds(Location.convert(location.latitude, Location.FORMAT_SECONDS)));
                    }
                    if (lngDegree != null) {
                        lngDegree.setText(formatPositionSeconds(Location.convert(location.longitude, Location.FORMAT_SECONDS)));
                    }

                    if (utm != null) {
                        // The UTM label string is followed by a space and the converted
                        // coordinate.
                        String utmCoordinate = new MapUtils.LatLon2UTM().convertLatLonToUTM(location.latitude, location.longitude);
                        utm.setText(getString(R.string.sos_utm) + " " + utmCoordinate);
                    }

                }, Throwable::printStackTrace);

    }

    @Override
    public void onStop() {

        super.onStop();
        // Ends the subscription made in onStart, so updates stop while the activity is not visible
        // and each onStart creates a fresh subscription.
        if (locationUpdateDisposable != null) locationUpdateDisposable.dispose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case MY_PERMISSIONS_MAKE_CALL: {

                // The call is placed only when exactly one result came back and it is a grant; a
                // denial leaves the screen unchanged.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                }
                break;
            }
        }
    }

    /**
     * Callers check or request CALL_PHONE before reaching this method, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void makeCall() {

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:112"));
        startActivity(intent);
    }

    /**
     * Expects at least three colon-separated parts, so "45:30:0" becomes "45° 30' 0''"; any
     * further parts are dropped.
     */
    private String formatPositionSeconds(String position) {

        String[] split = position.split(":");
        return split[0] + "° " + split[1] + "' " + split[2] + "''";
    }

    /**
     * Looks up each contact id stored in the "pref_sos_contact" set and keeps the first non-null
     * email address per contact. The list therefore has at most one entry per contact and is empty
     * when no contacts are saved.
     */
    private List<String> getEmails() {

        List<String> emails = new ArrayList<>();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> contacts = sharedPreferences.getStringSet("pref_sos_contact", new HashSet<>());
        for (String contactId : contacts) {

            Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (cur != null) {

                while (cur.moveToNext()) {

                    String contactEmail = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (contactEmail == null) continue;
                    emails.add(contactEmail);
                    break;

                }
                // Each cursor is closed after its rows are read.
                cur.close();
            }
        }
        return emails;
    }

    /**
     * Same lookup as getEmails but over phone rows, keeping at most one number per contact: the
     * loop stops at the first row that passes the mobile-type test.
     */
    private List<String> getPhone() {

        List<String> phones = new ArrayList<>();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> contacts = sharedPreferences.getStringSet("pref_sos_contact", new HashSet<>());
        for (String contactId : contacts) {

            Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (cur != null) {

                while (cur.moveToNext()) {

                    String contactPhone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                    int type = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2));
                    if ((contactPhone == null || type != ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) && type != ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
                        continue;
                    phones.add(contactPhone);
                    break;
                }
                cur.close();
            }
        }
        return phones;
    }
}
