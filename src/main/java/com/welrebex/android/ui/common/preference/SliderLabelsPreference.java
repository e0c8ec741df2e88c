/*
 * Binds a single-value slider row together with up to eight text labels taken from the layout,
 * recomputing them on every bind. Each label shows either the matching entry of the list passed to
 * setValues or a whole number counted up from getMinValue(). One optional formatter serves both
 * the slider's value label and the text labels. Both setters call notifyChanged, so the new
 * settings reach the screen through a rebind.
 */
package com.welrebex.android.ui.common.preference;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.List;

import app.resources.IdRes;
import app.resources.PreferenceDefaults;

import kotlin.collections.CollectionsKt;

/**
 * Slider preference with up to eight text labels. Labels come from setValues() when that list is
 * non-empty, otherwise from whole steps counted from getMinValue().
 */
public final class SliderLabelsPreference extends SliderPreference {

    /**
     * Custom label formatting function.
     */
    @FunctionalInterface
    public interface LabelFormatter {
        /**
         * May return null: the text labels then use String.valueOf(value), while the slider's
         * label, built by formatLabel, reads "null".
         */
        CharSequence format(float value);
    }

    private LabelFormatter labelFormatter;
    /**
     * When null or empty, the labels count whole steps instead; values beyond the last label view
     * are never displayed.
     */
    private List<Float> values;
    /**
     * Cleared and refilled on each bind, so position i is the i-th TextView located, which differs
     * from slider_label_i if an earlier id is missing.
     */
    private final List<TextView> labelViews = new ArrayList<>();

    public SliderLabelsPreference(@NonNull Context context) {
        this(context, null);
    }

    public SliderLabelsPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, PreferenceDefaults.sliderLabelsPreferenceStyle);
    }

    public SliderLabelsPreference(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SliderLabelsPreference(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set custom label values.
     *
     * @param values Values shown as labels
     */
    public final void setValues(List<Float> values) {
        this.values = values;
        // The new list only reaches the labels through the rebind this requests.
        notifyChanged();
    }

    @Nullable
    public final LabelFormatter getLabelsFormatter() {
        return labelFormatter;
    }

    /**
     * Set a function for custom label format.
     *
     * @param labelFormatter Label formatter
     */
    public final void setLabelFormatter(@Nullable LabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
        notifyChanged();
    }

    @Override
    @CallSuper
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Captured once per bind; if it is null, whatever formatter the slider already has is
        // kept.
        LabelFormatter fmt = this.labelFormatter;
        if (fmt != null) {
            Slider slider = getSlider();
            if (slider != null) {
                slider.setLabelFormatter(value -> formatLabel(fmt, value));
            }
        }

        // Holders can be recycled or replaced, so stale views from the last bind must not remain
        // in the list.
        labelViews.clear();

        View view = holder.findViewById(IdRes.slider_label_0);
        // Only TextViews are kept; any other view, or a missing id, is skipped.
        TextView label = view instanceof TextView ? (TextView) view : null;
        if (label != null) {
            labelViews.add(label);
        }

        view = holder.findViewById(IdRes.slider_label_1);
        label = view instanceof TextView ? (TextView) view : null;
        if (label != null) {
            labelViews.add(label);
        }

        view = holder.findViewById(IdRes.slider_label_2);
        label = view instanceof TextView ? (TextView) view : null;
        if (label != null) {
            labelViews.add(label);
        }

        view = holder.findViewById(IdRes.slider_label_3);
        label = view instanceof TextView ? (TextView) view : null;
        if (label != null) {
            labelViews.add(label);
        }

        view = holder.findViewById(IdRes.slider_label_4);
        label = view instanceof TextView ? (TextView) view : null;
        if (label != null) {
            labelViews.add(label);
        }

        view = holder.findViewById(IdRes.slider_label_5);
        label = view instanceof TextView ? (TextView) view : null;
        if (label != null) {
            labelViews.add(label);
        }

        view = holder.findViewById(IdRes.slider_label_6);
        label = view instanceof TextView ? (TextView) view : null;
        if (label != null) {
            labelViews.add(label);
        }

        view = holder.findViewById(IdRes.slider_label_7);
        label = view instanceof TextView ? (TextView) view : null;
        if (label != null) {
            labelViews.add(label);
        }

        if (values == null || values.isEmpty()) {
            // Without custom values, label whole steps from the start of the slider
            int n = (int) Math.ceil(getMaxValue() - getMinValue());
            // The range is inclusive: with min 0 and max 5, n is 5, labels 0 to 5 are shown, and 6
            // and 7 are hidden. A fractional span such as 4.2 rounds up to 5. A span above eight
            // is capped, so every label shows. A max below min makes n negative and hides every
            // label.
            IntRange rng = new IntRange(0, RangesKt.coerceAtMost(n, labelViews.size()));
            int l = CollectionsKt.getLastIndex(labelViews);
            // An empty label list has last index -1, so without this return the loop below would
            // read index 0 of an empty list.
            if (l < 0) {
                return;
            }

            int i = 0;
            while (true) {
                // Indices inside rng show getMinValue() + i, e.g. from 2 label 3 shows 5.0. All
                // others are set GONE so no stale text remains visible.
                if (i >= rng.getFirst() && rng.getLast() >= i) {
                    labelViews.get(i).setVisibility(View.VISIBLE);
                    float v = getMinValue() + i;
                    label = labelViews.get(i);
                    CharSequence s = null;
                    if (fmt != null) {
                        s = fmt.format(v);
                    }
                    // No formatter, or a formatter returning null, leaves the plain float text.
                    if (s == null) {
                        s = String.valueOf(v);
                    }
                    label.setText(s);
                } else {
                    labelViews.get(i).setVisibility(View.GONE);
                }

                // Each index from 0 to l is visited exactly once before the loop exits.
                if (i == l)
                    break;
                ++i;
            }
        } else {
            // Bounded by the label views, so extra values are dropped and labels without a value
            // are hidden.
            for (int i = 0, l = CollectionsKt.getLastIndex(labelViews); i <= l; ++i) {
                // Value i maps to label i. A null from getOrNull hides that label.
                Float val = (Float) CollectionsKt.getOrNull(values, i);
                if (val != null) {
                    float v = val;
                    labelViews.get(i).setVisibility(View.VISIBLE);
                    label = labelViews.get(i);
                    CharSequence s = null;
                    if (fmt != null) {
                        s = fmt.format(v);
                    }
                    if (s == null) {
                        s = String.valueOf(v);
                    }
                    label.setText(s);
                } else {
                    labelViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null result from the formatter becomes the text "null" through String.valueOf.
     */
    static private String formatLabel(LabelFormatter fmt, float value) {
        return String.valueOf(fmt.format(value));
    }

}
