/*
 * Slider preference that makes the slider's track as thick as its current value and tints the row
 * icon with a color stored in SharedPreferences under a key given in XML. A change listener is
 * registered on attach and removed on detach; while attached, it re-tints the icon whenever that
 * color key changes. The icon view is captured on bind and cleared on detach, and clicks on it are
 * forwarded to an optional listener.
 */
package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.slider.Slider;

import java.util.Objects;

import app.resources.PreferenceDefaults;
import app.resources.PreferenceStyleable;

public final class RoutePreference extends SliderPreference {

    /**
     * Read from the colorKey attribute; when it is null, bind leaves the icon untinted.
     */
    private String preferenceKey;
    /**
     * Set in the constructor from the defaultColor attribute, or 0 when that attribute is absent,
     * so it is never null after construction.
     */
    private Integer defaultColor;
    /**
     * Held only between bind and detach; the change listener reads it and does nothing while it is
     * null.
     */
    private ImageView iconView;
    // Re-tints the icon when the color stored under preferenceKey changes
    private final SharedPreferences.OnSharedPreferenceChangeListener
            preferenceListener = (prefs, key) -> onPreferenceChanged(this, prefs, key);
    private RoutePreference.OnRouteClickListener clickListener;

    /**
     * Icon click listener.
     */
    @FunctionalInterface
    public interface OnRouteClickListener {
        void onClick(Preference preference);
    }

    public RoutePreference(@NonNull Context context) {
        this(context, null);
    }

    public RoutePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, PreferenceDefaults.routePreferenceStyle);
    }

    public RoutePreference(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoutePreference(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray array = context.obtainStyledAttributes(
                attrs,
                PreferenceStyleable.RoutePreference,
                defStyleAttr,
                defStyleRes
        );
        preferenceKey = array.getString(PreferenceStyleable.RoutePreference_colorKey);
        defaultColor = array.getInt(PreferenceStyleable.RoutePreference_defaultColor, 0);
        // Recycling returns the TypedArray to the framework, so every attribute must be read
        // before this line.
        array.recycle();
    }

    /**
     * Set icon click listener.
     *
     * @param listener Click listener
     */
    public final void setClickListener(@Nullable OnRouteClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    @CallSuper
    public void onAttached() {
        super.onAttached();
        SharedPreferences prefs = getSharedPreferences();
        if (prefs != null) {
            // The listener is kept in a field because SharedPreferences does not hold a strong
            // reference to it; a lambda created only here could be collected and stop firing.
            prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    @Override
    @CallSuper
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        Slider slider = getSlider();
        if (slider != null) {
            // Casting truncates, so a value of 6.7 gives a track height of 6.
            slider.setTrackHeight((int) getValue());
        }

        View view = holder.findViewById(android.R.id.icon);
        iconView = view instanceof ImageView ? (ImageView) view : null;
        if (preferenceKey != null && iconView != null) {
            SharedPreferences prefs = getSharedPreferences();
            // Stays 0 when there are no SharedPreferences; otherwise the stored color wins over
            // defaultColor.
            int defColor = 0;
            if (prefs != null) {
                Integer defaultColor1 = defaultColor;
                if (defaultColor1 != null) {
                    defColor = defaultColor1;
                }
                defColor = prefs.getInt(preferenceKey, defColor);
            }
            iconView.setColorFilter(defColor);
        }

        ImageView icon = iconView;
        if (icon != null) {
            icon.setOnClickListener(v -> onIconClicked(this, v));
        }
    }

    @Override
    @CallSuper
    public void onDetached() {
        super.onDetached();
        SharedPreferences prefs = getSharedPreferences();
        if (prefs != null) {
            // Only unregistering the same listener instance that onAttached registered stops
            // further callbacks.
            prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
        // Dropping the view keeps a late preference callback from tinting a view that is no longer
        // bound.
        iconView = null;
    }

    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        super.onValueChange(slider, value, fromUser);
        // Keeps the track height in step while the slider moves; bind only sets it from the stored
        // value.
        slider.setTrackHeight((int) value);
    }

    static private void onIconClicked(RoutePreference _this, View v) {
        OnRouteClickListener listener = _this.clickListener;
        if (listener != null) {
            listener.onClick(_this);
        }
    }

    static private void onPreferenceChanged(RoutePreference _this, SharedPreferences prefs, String key) {
        // Objects.equals tolerates a null key; changes to any other key are ignored.
        if (Objects.equals(key, _this.preferenceKey)) {
            ImageView iv = _this.iconView;
            if (iv != null) {
                Integer defColor = _this.defaultColor;
                iv.setColorFilter(prefs.getInt(key, defColor != null ? defColor : 0));
            }
        }
    }
}
