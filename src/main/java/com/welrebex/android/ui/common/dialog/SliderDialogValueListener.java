package com.welrebex.android.ui.common.dialog;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

public final class SliderDialogValueListener implements BaseOnChangeListener {
    public final SliderDialog dialog;

    public SliderDialogValueListener(SliderDialog sliderDialog) {
        this.dialog = sliderDialog;
    }

    public final void onSliderChanged(Slider slider, float f, boolean z) {
        SliderDialog.UnitObserver.onSliderChange(this.dialog, slider, f, z);
    }

    @Override
    public final void onValueChange(final Object slider, final float f, final boolean z) {
        onSliderChanged((Slider) slider, f, z);
    }
}
