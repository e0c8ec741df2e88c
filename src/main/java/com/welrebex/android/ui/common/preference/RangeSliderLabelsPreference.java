/*
 * Binds a range slider plus text labels found in the row layout, refilling those labels on every
 * bind. Label text comes either from the list given to setValues, one value per label, or from
 * consecutive whole numbers starting at getMinValue(). An optional formatter shapes both the
 * slider's own value label and the text labels. Each setter calls notifyChanged, so the row is
 * rebound and the labels recomputed.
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

import com.google.android.material.slider.RangeSlider;

import java.util.ArrayList;
import java.util.List;

import app.resources.IdRes;
import app.resources.PreferenceDefaults;

import kotlin.collections.CollectionsKt;

/**
 * Preference with a range slider and up to eight text labels. Labels come from setValues() when
 * that list is non-empty, otherwise from whole steps counted from getMinValue().
 */
public final class RangeSliderLabelsPreference extends RangeSliderPreference {

    /**
     * Custom label formatting function.
     */
    @FunctionalInterface
    public interface LabelFormatter {
        /**
         * Returning null is allowed: the text labels then fall back to String.valueOf(value), but
         * the slider's label goes through formatLabel and shows the text "null".
         */
        CharSequence format(float value);
    }

    private LabelFormatter labelFormatter;
    /**
     * Null or empty selects the whole-step labels; entries past the last found label view are
     * never shown.
     */
    private List<Float> values;
    /**
     * Rebuilt from the bound holder each time, so index i means the i-th label view actually
     * found, not necessarily slider_label_i.
     */
    private final List<TextView> labelViews = new ArrayList<>();

    public RangeSliderLabelsPreference(@NonNull Context context) {
        this(context, null);
    }

    public RangeSliderLabelsPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Supplies the style attribute from PreferenceDefaults, and the constructor chain ends
        // with a zero style resource.
        this(context, attrs, PreferenceDefaults.rangeSliderLabelsPreferenceStyle);
    }

    public RangeSliderLabelsPreference(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RangeSliderLabelsPreference(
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
        // Rebinding is what applies the new list; the field alone does not change the visible
        // labels.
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

        // Read once so the slider formatter and both label branches use the same formatter for
        // this bind. When it is null, the slider's existing formatter is left as it was.
        LabelFormatter fmt = this.labelFormatter;
        if (fmt != null) {
            RangeSlider slider = getSlider();
            if (slider != null) {
                slider.setLabelFormatter(value -> formatLabel(fmt, value));
            }
        }

        // Without clearing, views from an earlier holder would stay in the list and the indices
        // would no longer match the current row.
        labelViews.clear();

        View view = holder.findViewById(IdRes.slider_label_0);
        // A missing id, or a view that is not a TextView, is skipped, which shifts later labels
        // down one index.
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
            // IntRange is inclusive: with min 0 and max 3, n is 3, labels 0 to 3 show 0.0 to 3.0,
            // and 4 to 7 are hidden. A span of 2.5 rounds up to 3, and a span of 20 is capped at
            // the label count, so all eight show. If max is below min, n is negative, the range is
            // empty and every label is hidden.
            IntRange rng = new IntRange(0, RangesKt.coerceAtMost(n, labelViews.size()));
            int l = CollectionsKt.getLastIndex(labelViews);
            // No label views were found, so there is nothing to show or hide.
            if (l < 0) {
                return;
            }

            int i = 0;
            while (true) {
                // Only indices inside rng get text. Label i shows getMinValue() + i, e.g. from 10
                // label 2 shows 12.0. The other labels are set GONE so text from an earlier bind
                // does not stay visible.
                if (i >= rng.getFirst() && rng.getLast() >= i) {
                    labelViews.get(i).setVisibility(View.VISIBLE);
                    float v = getMinValue() + i;
                    label = labelViews.get(i);
                    CharSequence s = null;
                    if (fmt != null) {
                        s = fmt.format(v);
                    }
                    // With no formatter, or a formatter that returns null, the label gets the
                    // plain float text.
                    if (s == null) {
                        s = String.valueOf(v);
                    }
                    label.setText(s);
                } else {
                    labelViews.get(i).setVisibility(View.GONE);
                }

                // Stops after the last label index, so the loop visits each index from 0 through l
                // once.
                if (i == l)
                    break;
                ++i;
            }
        } else {
            // Loops over the label views, not the values, so a list longer than the labels is cut
            // off and a shorter one hides the remaining labels.
            for (int i = 0, l = CollectionsKt.getLastIndex(labelViews); i <= l; ++i) {
                // Value i goes to label i. When getOrNull yields null for i, that label is hidden.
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
     * String.valueOf turns a null formatter result into the text "null" for the slider label.
     */
    static private String formatLabel(LabelFormatter fmt, float value) {
        return String.valueOf(fmt.format(value));
    }
}
