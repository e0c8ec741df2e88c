/*
 * Lets the user edit the stored average speed with two number pickers, either as a speed with one
 * decimal or as a pace in minutes and seconds, chosen by the unit_speed argument. The value lives
 * in the default shared preferences under pref_display_average_speed in metres per hour, and
 * pref_display_unit decides whether the pickers show metric or imperial units. onViewCreated turns
 * the stored value into picker positions, and onClickOk turns the positions back into a value and
 * saves it.
 */
package com.welrebex.android.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welrebex.android.R;

import java.util.Locale;

public class CreateRouteSpeedSettingsFragment extends AppCompatDialogFragment {
    private static final String UNIT_SPEED = "unit_speed";
    @BindView(R.id.picker0)
    NumberPicker picker0;
    @BindView(R.id.picker1)
    NumberPicker picker1;
    @BindView(R.id.sep)
    TextView sep;
    @BindView(R.id.unit)
    TextView unit;
    private Unbinder unbinder;

    public static CreateRouteSpeedSettingsFragment newInstance(boolean unitSpeed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(UNIT_SPEED, unitSpeed);

        CreateRouteSpeedSettingsFragment fragment = new CreateRouteSpeedSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WelrebexDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_speed_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Without arguments or without the key, speed mode is used.
        boolean unitSpeed = getArguments() == null || getArguments().getBoolean(UNIT_SPEED, true);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The unit preference is stored as a string; "0" or absent means metric, and a non-numeric
        // value makes parseInt throw.
        boolean isMetric = Integer.parseInt(sharedPref.getString("pref_display_unit", String.valueOf(0))) == 0;
        float value = sharedPref.getFloat("pref_display_average_speed", 10000.0F);
        picker0.setMinValue(1);
        picker0.setMaxValue(60);
        if (unitSpeed) {
            picker1.setMinValue(0);
            picker1.setMaxValue(9);

            if (isMetric) {
                // Speed in km/h rounded to one decimal: the default 10000 gives 10.0, so picker0
                // is 10 and picker1 is 0; 12345 gives 12.3, whose fraction formats to "0.3", so
                // picker1 gets 3.
                float v0 = Float.valueOf(String.format(Locale.US, "%.1f", value / 1000));
                picker0.setValue((int) v0);
                picker1.setValue(Integer.valueOf(String.format(Locale.US, "%.1f", v0 - picker0.getValue()).split("\\.")[1].substring(0, 1)));
                unit.setText(getString(R.string.unit_speed_km));
            } else {
                float v0 = Float.valueOf(String.format(Locale.US, "%.1f", value / 1000 * 0.621371F));
                // Values within 0.001 of a whole number are snapped to it before splitting; the
                // default 10000 gives 6.21371 mph, rounded to 6.2, so picker0 is 6 and picker1 is
                // 2.
                if (Math.abs(Math.round(v0) - v0) < 0.001) {
                    v0 = Math.round(v0);
                }
                picker0.setValue((int) v0);
                picker1.setValue(Integer.valueOf(String.format(Locale.US, "%.1f", v0 - picker0.getValue()).split("\\.")[1].substring(0, 1)));
                unit.setText(getString(R.string.unit_speed_mi));
            }
            sep.setText(".");
        } else {
            picker1.setMinValue(0);
            picker1.setMaxValue(59);

            if (isMetric) {
                // Pace in whole seconds per kilometre: 10000 gives 1000/10000*3600 = 360, so
                // picker0 shows 360/60 % 60 = 6 and picker1 shows 360 % 60 = 0, read as 6:00.
                float v0 = Math.round(1000.0F / value * 60 * 60);
                picker0.setValue((int) (v0 / 60 % 60));
                picker1.setValue((int) (v0 % 60));
                unit.setText(getString(R.string.unit_pace_mkm));
            } else {
                float v0 = Math.round(1609.3446F / value * 60 * 60);
                picker0.setValue((int) (v0 / 60 % 60));
                picker1.setValue((int) (v0 % 60));
                unit.setText(getString(R.string.unit_pace_mmi));
            }
            sep.setText(":");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick({R.id.ok_button})
    void onClickOk() {
        boolean unitSpeed = getArguments() == null || getArguments().getBoolean(UNIT_SPEED, true);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean isMetric = Integer.parseInt(sharedPref.getString("pref_display_unit", String.valueOf(0))) == 0;
        float value;
        if (unitSpeed) {
            // Speed pickers back to metres per hour: 12 and 3 give 12300; in imperial the mph
            // figure is scaled by 1.60934, so 6 and 2 give about 9978.
            value = picker0.getValue() * 1000 + picker1.getValue() * 100;
            if (!isMetric) {
                value = value * 1.60934F;
            }
        } else {
            // picker0 starts at 1, so the total seconds is at least 60 and never zero; 6:00 gives
            // 1000/360*3600 = 10000, and for imperial the metric result is replaced using metres
            // per mile.
            value = 1000.0F / (picker0.getValue() * 60 + picker1.getValue()) * 60 * 60;
            if (!isMetric) {
                value = 1609.3446F / (picker0.getValue() * 60 + picker1.getValue()) * 60 * 60;
            }
        }
        sharedPref.edit().putFloat("pref_display_average_speed", value).apply();
        dismissAllowingStateLoss();
    }
}
