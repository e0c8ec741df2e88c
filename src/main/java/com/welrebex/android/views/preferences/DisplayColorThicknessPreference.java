/*
 * Non-selectable preference row combining a color swatch and a thickness slider for one route
 * style. The caller sets the two preference keys and the color before the view is built.
 * onCreateView then reads the saved thickness into the slider, writes it back when the user
 * releases, and paints the swatch. Color is not saved here: a swatch tap asks
 * OnRequestColorListener to show a dialog with the color key and current color, and a later
 * setColor repaints the swatch if its view exists.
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

import com.welrebex.android.R;
import com.welrebex.android.utils.Constants;

public class DisplayColorThicknessPreference extends Preference {
    private String idThickness;
    private String idColor;
    private OnRequestColorListener listener;
    /**
     * Swatch from the most recently built view, kept so setColor can repaint it. It stays null
     * until onCreateView runs.
     */
    private View colorView;
    private int color;

    public DisplayColorThicknessPreference(Context context) {
        super(context);

        init();
    }

    public DisplayColorThicknessPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DisplayColorThicknessPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public DisplayColorThicknessPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public String getIdThickness() {
        return idThickness;
    }

    public void setIdThickness(String idThickness) {
        this.idThickness = idThickness;
    }

    public void setIdColor(String idColor) {
        this.idColor = idColor;
    }

    private void init() {
        setLayoutResource(R.layout.pref_display_color_thickness);
        setSelectable(false);
    }

    /**
     * Before the view exists, only the field is updated, and onCreateView applies it when the
     * swatch is created.
     */
    public void setColor(int color) {
        this.color = color;

        if (colorView != null)
            colorView.setBackgroundColor(color);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        final SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // Gets objects
        colorView = view.findViewById(R.id.color_picker);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        // Initial progress
        int userThickness = sharedPreferences.getInt(idThickness,
            Constants.DEFAULT_ROUTE_THICKNESS);
        // The slider runs from 0 to MAX−MIN, and each step is one thickness unit. For example,
        // with a minimum of 2, a maximum of 10 and a saved 5: delta is 8, percent is 0.375,
        // progress is round(3.0)=3, and releasing there saves 2+3=5. A saved value outside the
        // range is clamped by the SeekBar.
        float delta = Constants.MAX_ROUTE_THICKNESS - Constants.MIN_ROUTE_THICKNESS;
        float percent = (float) (userThickness - Constants.MIN_ROUTE_THICKNESS) / delta;
        seekBar.setMax((int) delta);
        seekBar.setProgress(Math.round(percent * delta));

        // Listen slider changes
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Saves user route thickness preference
                String prefId = idThickness;
                // Inverse of the initial mapping, stored under the same key that was read, so an
                // unmoved slider saves back the value it showed.
                editor.putInt(prefId, Constants.MIN_ROUTE_THICKNESS + seekBar.getProgress());

                editor.apply();
            }
        });

        // Initial color
        colorView.setBackgroundColor(color);
        colorView.setOnClickListener(v -> {
            if (listener != null) {
                listener.showColorDialog(idColor, color);
            }
        });

        return view;
    }

    public void setOnRequestColorListener(OnRequestColorListener listener) {
        this.listener = listener;
    }

    public interface OnRequestColorListener {
        void showColorDialog(String prefId, int color);
    }
}
