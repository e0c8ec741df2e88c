/*
 * Lets the user place a circle of adjustable radius on a map and turn a flag on or off, keeping
 * center, radius and flag in default shared preferences. onCreate reads the saved values, sets up
 * the map fragment and defers building the circle to the map-ready callback. Each camera move
 * recenters the circle on the map's middle and saves that center. Each slider move resizes the
 * circle, saves the radius and refits the camera. The display-unit preference picks kilometre or
 * mile steps for slider, labels and title, while the radius is stored in metres either way.
 */
package com.welrebex.android.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PatternItem;
import com.google.maps.android.SphericalUtil;
import com.welrebex.android.R;
import com.welrebex.android.fragments.WelreBexMapFragment;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.MetricFormatter;
import com.welrebex.android.views.mapButtons.WelreBexMapMyLocationImageButton;

import java.util.ArrayList;
import java.util.List;

public class CovidActivity extends ColorEdgeActivity {

    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bottom_sheet)
    ViewGroup bottomSheet;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.my_location_button)
    WelreBexMapMyLocationImageButton myLocationButton;
    @BindView(R.id.display_switch)
    SwitchCompat swtich;
    @BindView(R.id.slider)
    SeekBar slider;
    @BindView(R.id.label0)
    TextView label0;
    @BindView(R.id.label1)
    TextView label1;
    @BindView(R.id.label2)
    TextView label2;
    @BindView(R.id.label3)
    TextView label3;
    @BindView(R.id.label4)
    TextView label4;

    /**
     * Null until the map-ready callback adds it to the map; the camera and slider listeners both
     * use it.
     */
    Circle circle;

    /**
     * Made and committed only on first creation; after recreation the fragment manager's restored
     * instance is looked up instead.
     */
    WelreBexMapFragment welreBexMapFragment;

    /**
     * Default preferences holding pref_covid, the center as lat/lng strings, the radius in metres
     * as a float and the display unit.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_covid);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Must run after sharedPreferences is assigned, since updateTitle reads the unit and
        // radius from it.
        updateTitle();

        boolean covid = sharedPreferences.getBoolean("pref_covid", false);
        // Coordinates are stored as strings and default to "0"; a latitude of exactly 0 is treated
        // below as no saved center.
        double lat = Double.parseDouble(sharedPreferences.getString("pref_covid_location_lat", "0"));
        double lng = Double.parseDouble(sharedPreferences.getString("pref_covid_location_lng", "0"));

        if (savedInstanceState == null) {
            welreBexMapFragment = WelreBexMapFragment.newInstance(container, 0, 0);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment, welreBexMapFragment);
            ft.commit();
        } else {
            welreBexMapFragment = (WelreBexMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        }

        welreBexMapFragment.forceFullScreenSize = false;

        // location request
        int interval = sharedPreferences.getInt("pref_record_interval", Constants.DEFAULT_RECORD_INTERVAL);
        float displacement;

        // Smallest displacement grows with the recording interval in milliseconds: 1000 gives 3 m,
        // 5000 gives 10 m, any other value 15 m.
        if (interval == 1000) {
            displacement = 3f;
        } else if (interval == 5000) {
            displacement = 10f;
        } else {
            displacement = 15f;
        }

        // Interval and fastest interval both come from pref_record_interval, so updates are
        // requested at that one rate.
        LocationRequest locationRequest = new LocationRequest()
                .setSmallestDisplacement(displacement)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(interval)
                .setFastestInterval(sharedPreferences.getInt("pref_record_interval", Constants.DEFAULT_RECORD_INTERVAL));
        welreBexMapFragment.setStepsVisibility(false);
        welreBexMapFragment.setFollowRecording(false);
        welreBexMapFragment.stopFollowUser();
        welreBexMapFragment.setLocationRequest(locationRequest);

        // The button is hidden and kept from following a path; it only receives its map fragment
        // once the map is ready.
        myLocationButton.disableFollowPath(true);
        myLocationButton.setVisibility(View.INVISIBLE);

        // Posted so it runs after the current layout pass; it dereferences the fragment's map
        // field to jump to the saved center at zoom 9.
        container.post(() -> {
            if (lat != 0) {
                welreBexMapFragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 9));
            }
        });

        // Runs once the map is ready: builds the hidden dashed circle, applies the saved radius on
        // the unit-specific slider scale, writes the tick labels and wires the slider.
        OnMapReadyCallback showSliderCallback = (map) -> {
            myLocationButton.setMapFragment(welreBexMapFragment);
            myLocationButton.setState("free");
            CircleOptions options = new CircleOptions();
            options.strokeColor(Color.BLACK);
            // Stroke width, dash and gap are pixel values scaled by screen density; at density 2
            // the stroke is 10 px, dashes 30 px and gaps 10 px.
            options.strokeWidth(5 * getResources().getDisplayMetrics().density);
            List<PatternItem> pattern;

            pattern = new ArrayList<>();
            pattern.add(new Dash(15 * getResources().getDisplayMetrics().density));
            pattern.add(new Gap(5 * getResources().getDisplayMetrics().density));

            options.strokePattern(pattern);
            // This 20000 m radius is overwritten from preferences below; the circle stays hidden
            // until the first camera change reveals it.
            options.radius(20000);
            options.center(new LatLng(lat, lng));
            options.zIndex(200f);
            options.visible(false);

            circle = welreBexMapFragment.map.addCircle(options);

            // FIRST_ZOOM is static and shared by every WelreBexMapFragment, so it is set to 9
            // only around moveToMyLocation and then put back to 16.
            WelreBexMapFragment.FIRST_ZOOM = 9f;

            if (lat == 0) {
                // no saved location: center on the user's position at the wider zoom
                welreBexMapFragment.moveToMyLocation();
            }

            WelreBexMapFragment.FIRST_ZOOM = 16f;

            // Unit 0 counts slider steps in whole kilometres; any other value counts whole miles
            // of 1609.34 m.
            if (Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0))) == 0) {
                float radius = sharedPreferences.getFloat("pref_covid_radius", 10000f);
                circle.setRadius(radius);
                // Slider position is the radius in kilometres, rounded; the default 10000 m gives
                // position 10.
                slider.setProgress(Math.round((radius / 1000)));

                // Tick labels for 1, 25, 50, 75 and 100 km, passed to the formatter in metres.
                label0.setText(MetricFormatter.format(getApplicationContext(), 1000, MetricFormatter.MetricUnit.UNIT_KILOMETER, " ", true, true));
                label1.setText(MetricFormatter.format(getApplicationContext(), 25000, MetricFormatter.MetricUnit.UNIT_KILOMETER, " ", true, true));
                label2.setText(MetricFormatter.format(getApplicationContext(), 50000, MetricFormatter.MetricUnit.UNIT_KILOMETER, " ", true, true));
                label3.setText(MetricFormatter.format(getApplicationContext(), 75000, MetricFormatter.MetricUnit.UNIT_KILOMETER, " ", true, true));
                label4.setText(MetricFormatter.format(getApplicationContext(), 100000, MetricFormatter.MetricUnit.UNIT_KILOMETER, " ", true, true));

                // Attached after setProgress, so restoring the saved position neither rewrites the
                // preference nor moves the camera.
                slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each step is 1000 m, so progress 7 stores and applies 7000 m; progress 0
                        // gives a zero radius.
                        sharedPreferences.edit().putFloat("pref_covid_radius", progress * 1000).apply();
                        circle.setRadius(progress * 1000);

                        // Fits the camera to the square around the circle with 50 dp of padding so
                        // the whole circle stays in view.
                        welreBexMapFragment.map.moveCamera(CameraUpdateFactory.newLatLngBounds(toBounds(circle.getCenter(), progress * 1000), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));

                        updateTitle();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // With a saved center, the fit to the saved circle waits for the map to finish
                // loading, since a bounds-based move needs the map view to have been laid out.
                if (lat != 0) {
                    welreBexMapFragment.setOnMapLoadedCallback(() -> {
                        welreBexMapFragment.map.moveCamera(CameraUpdateFactory.newLatLngBounds(toBounds(new LatLng(lat, lng), radius), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
                    });
                }
            } else {
                // The default 16093.4 m is 10 miles, and 16093.4 / 1609.34 rounds to slider
                // position 10.
                float radius = sharedPreferences.getFloat("pref_covid_radius", 16093.4f);
                circle.setRadius(radius);
                slider.setProgress(Math.round((radius / (1609.34f))));

                // Tick labels for 1, 25, 50, 75 and 100 miles, given in metres.
                label0.setText(MetricFormatter.format(getApplicationContext(), 1609.34, MetricFormatter.MetricUnit.UNIT_MILE, " ", true, true));
                label1.setText(MetricFormatter.format(getApplicationContext(), 40233.6, MetricFormatter.MetricUnit.UNIT_MILE, " ", true, true));
                label2.setText(MetricFormatter.format(getApplicationContext(), 80467.2, MetricFormatter.MetricUnit.UNIT_MILE, " ", true, true));
                label3.setText(MetricFormatter.format(getApplicationContext(), 120701, MetricFormatter.MetricUnit.UNIT_MILE, " ", true, true));
                label4.setText(MetricFormatter.format(getApplicationContext(), 160934, MetricFormatter.MetricUnit.UNIT_MILE, " ", true, true));

                slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each step is 1609.34 m; progress 3 stores and applies 4828.02 m.
                        sharedPreferences.edit().putFloat("pref_covid_radius", progress * (1609.34f)).apply();
                        circle.setRadius(progress * (1609.34f));

                        welreBexMapFragment.map.moveCamera(CameraUpdateFactory.newLatLngBounds(toBounds(circle.getCenter(), progress * (1609.34f)), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));

                        updateTitle();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                if (lat != 0) {
                    welreBexMapFragment.setOnMapLoadedCallback(() -> {
                        welreBexMapFragment.map.moveCamera(CameraUpdateFactory.newLatLngBounds(toBounds(new LatLng(lat, lng), radius), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
                    });
                }
            }
        };

        welreBexMapFragment.setOnMapReadyCallback(showSliderCallback);
        // Every camera move puts the circle's center at the map target, reveals the circle and
        // saves the center as strings, so the next launch reopens at that spot.
        welreBexMapFragment.setOnCameraChangeListener((position) -> {
            circle.setCenter(position.target);
            circle.setVisible(true);
            sharedPreferences.edit().putString("pref_covid_location_lat", String.valueOf(circle.getCenter().latitude)).apply();
            sharedPreferences.edit().putString("pref_covid_location_lng", String.valueOf(circle.getCenter().longitude)).apply();
        });

        // Checked state is restored before the listener is attached, so the restore does not write
        // the preference back.
        swtich.setChecked(covid);
        swtich.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            sharedPreferences.edit().putBoolean("pref_covid", isChecked).apply();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads unit and radius fresh on each call and fills the {radius} token of the title string;
     * unit 1 shows miles with a 16093.4 m default, any other value kilometres with a 10000 m
     * default.
     */
    final void updateTitle() {
        if (Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0))) == 1) {
            float radius = sharedPreferences.getFloat("pref_covid_radius", 16093.4f);
            title.setText(getString(R.string.safecircle_title).replace("{radius}", MetricFormatter.format(getApplicationContext(), radius, MetricFormatter.MetricUnit.UNIT_MILE, " ", true, true)));
        } else {
            float radius = sharedPreferences.getFloat("pref_covid_radius", 10000f);
            title.setText(getString(R.string.safecircle_title).replace("{radius}", MetricFormatter.format(getApplicationContext(), radius, MetricFormatter.MetricUnit.UNIT_KILOMETER, " ", true, true)));
        }
    }

    /**
     * Returns a square box holding a circle: corners lie radius times the square root of 2 from
     * the center at bearings 225 and 45 degrees, so each edge sits one radius from the center; for
     * 10000 m the corners are about 14142 m out.
     */
    public LatLngBounds toBounds(LatLng center, double radius) {
        double distanceFromCenterToCorner = radius * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }
}
