/*
 * Forwards Material slider value changes to a SliderDialog. onValueChange receives an untyped
 * source and passes it, with the value and user flag, through onSliderChanged to
 * SliderDialog.UnitObserver.onSliderChange together with the stored dialog.
 */
package com.welrebex.android.ui.common.dialog;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

public final class SliderDialogValueListener implements BaseOnChangeListener {
    public final SliderDialog dialog;

    public SliderDialogValueListener(SliderDialog sliderDialog) {
        this.dialog = sliderDialog;
    }

    public final void onSliderChanged(Slider slider, float value, boolean fromUser) {
        SliderDialog.UnitObserver.onSliderChange(this.dialog, slider, value, fromUser);
    }

    @Override
    public final void onValueChange(final Object slider, final float value, final boolean fromUser) {
        // If the source is not a Slider, this cast throws ClassCastException before the dialog is
        // reached.
        onSliderChanged((Slider) slider, value, fromUser);
    }
}
