/*
 * Non-selectable preference row that shows a six-step slider for choosing an alert distance. When
 * the view is built, it reads two default shared preferences. The display unit picks meter or foot
 * labels for the six tick texts, and the stored threshold picks the starting slider position. When
 * the user releases the slider, the position is mapped back to one of 10, 25, 50, 75, 100 or 150
 * and written under the same key, so the read table and the write table must stay in step.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrebex.android.R;
import com.welrebex.android.utils.Constants;

public class AlertThresholdPreference extends Preference {
    public AlertThresholdPreference(Context context) {
        super(context);

        init();
    }

    public AlertThresholdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AlertThresholdPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public AlertThresholdPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        setLayoutResource(R.layout.pref_alert_threshold);
        setSelectable(false);
    }

    /**
     * Runs each time the framework builds the row's view. The labels and slider position are
     * therefore refreshed from preferences at that moment, and the listener is attached to the
     * newly inflated SeekBar.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        final SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // Gets objects
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        TextView threshold0 = (TextView) view.findViewById(R.id.threshold0);
        TextView threshold1 = (TextView) view.findViewById(R.id.threshold1);
        TextView threshold2 = (TextView) view.findViewById(R.id.threshold2);
        TextView threshold3 = (TextView) view.findViewById(R.id.threshold3);
        TextView threshold4 = (TextView) view.findViewById(R.id.threshold4);
        TextView threshold5 = (TextView) view.findViewById(R.id.threshold5);

        // Display unit
        int metric =
            Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0)));
        // The unit preference is stored as a string: "0" selects meter labels, any other integer
        // selects foot labels, and a non-numeric value makes parseInt throw. Only the label text
        // changes, because the saved threshold keeps the same six values in either unit.
        if (metric == 0) {
            threshold0.setText("10" + getContext().getString(R.string.unit_meter));
            threshold1.setText("25" + getContext().getString(R.string.unit_meter));
            threshold2.setText("50" + getContext().getString(R.string.unit_meter));
            threshold3.setText("75" + getContext().getString(R.string.unit_meter));
            threshold4.setText("100" + getContext().getString(R.string.unit_meter));
            threshold5.setText("150" + getContext().getString(R.string.unit_meter));
        } else {
            threshold0.setText("30" + getContext().getString(R.string.unit_foot));
            threshold1.setText("100" + getContext().getString(R.string.unit_foot));
            threshold2.setText("150" + getContext().getString(R.string.unit_foot));
            threshold3.setText("250" + getContext().getString(R.string.unit_foot));
            threshold4.setText("300" + getContext().getString(R.string.unit_foot));
            threshold5.setText("500" + getContext().getString(R.string.unit_foot));
        }

        // Initial progress
        int alertsThreshold = sharedPreferences.getInt("pref_alerts_threshold",
            Constants.DEFAULT_ALERT_THRESHOLD);
        // Maps the saved threshold to a slider position: 10→0, 25→1, 75→3, 100→4, 150→5. Any other
        // value, 50 included, lands on position 2. For example, a stored 60 displays as the middle
        // step and would be saved as 50 if released there.
        switch (alertsThreshold) {
            default:
                seekBar.setProgress(2);
                break;

            case 10:
                seekBar.setProgress(0);
                break;

            case 25:
                seekBar.setProgress(1);
                break;

            case 75:
                seekBar.setProgress(3);
                break;

            case 100:
                seekBar.setProgress(4);
                break;

            case 150:
                seekBar.setProgress(5);
                break;
        }

        // Listen slider changes
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Saving happens only when the finger lifts, so dragging across several steps writes
            // once rather than on every progress change.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Saves user alert threshold preference
                switch (seekBar.getProgress()) {
                    default:
                        editor.putInt("pref_alerts_threshold", 50);
                        break;

                    case 0:
                        editor.putInt("pref_alerts_threshold", 10);
                        break;

                    case 1:
                        editor.putInt("pref_alerts_threshold", 25);
                        break;

                    case 3:
                        editor.putInt("pref_alerts_threshold", 75);
                        break;

                    case 4:
                        editor.putInt("pref_alerts_threshold", 100);
                        break;

                    case 5:
                        editor.putInt("pref_alerts_threshold", 150);
                        break;
                }

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so later reads of the same SharedPreferences see the new value
                // immediately.
                editor.apply();
            }
        });

        return view;
    }
}
