/*
 * Turns a slider position into a seconds label for the recording data-interval slider.
 */
package com.welrebex.android.ui.main.more;

import com.welrebex.android.data.model.RecordingDataInterval;
import com.welrebex.android.ui.common.preference.SliderLabelsPreference;

import app.format.NumberFormatKt;

public final class DataIntervalLabelFormatter implements SliderLabelsPreference.LabelFormatter {
    final boolean testing;

    DataIntervalLabelFormatter(boolean testing) {
        this.testing = testing;
    }

    @Override
    public CharSequence format(float value) {
        // The float position is truncated to an int index, and getOrDefault is asked with the
        // testing flag; an interval of 1500 ms passes 1.5 to formatCompact, and "sec" follows with
        // no space.
        return NumberFormatKt.formatCompact(RecordingDataInterval.Companion.getOrDefault((int) value, testing).getMilliseconds() / ((float) 1000)) + "sec";
    }
}
