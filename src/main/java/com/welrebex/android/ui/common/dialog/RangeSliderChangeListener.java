/*
 * Relays each Material slider value change, together with the stored dialog, to
 * RangeSliderDialog.UnitObserver.onSliderTouchUp.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.annotation.NonNull;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.RangeSlider;

public final class RangeSliderChangeListener implements BaseOnChangeListener {
  public final RangeSliderDialog dialog;

  public RangeSliderChangeListener(@NonNull RangeSliderDialog dialog) {
    this.dialog = dialog;
  }

  public final void onRangeSliderChanged(
      @NonNull RangeSlider slider,
      float userValue,
      boolean fromUser
  ) {
    // Runs on every value change, not only at touch end, and fromUser is passed on unchanged.
    RangeSliderDialog.UnitObserver.onSliderTouchUp(dialog, slider, userValue,
        fromUser);
  }

  @Override
  public final void onValueChange(Object slider, float userValue, boolean fromUser) {
    // the raw listener type hands the slider over as Object, so cast it back
    onRangeSliderChanged ((RangeSlider)slider, userValue, fromUser);
  }
}
