/*
 * Labels the smallest-displacement slider: the position is truncated to an int, looked up with
 * getOrDefault, and its smallest displacement gets an "m" suffix, so 25 becomes "25m".
 */
package com.welrebex.android.ui.main.more;

import com.welrebex.android.data.model.RecordingDataSmallestDisplacement;
import com.welrebex.android.ui.common.preference.SliderLabelsPreference;

public final class DisplacementLabelFormatter implements SliderLabelsPreference.LabelFormatter {
    @Override
    public CharSequence format(float value) {
        return RecordingDataSmallestDisplacement.Companion.getOrDefault((int) value).getSmallestDisplacement() + "m";
    }

    DisplacementLabelFormatter() {
    }
}
