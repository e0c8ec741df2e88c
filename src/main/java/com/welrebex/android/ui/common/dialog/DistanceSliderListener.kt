/*
 * On releasing the slider, rounds its value to the nearest whole number and replaces the end
 * radius filter with it; touch start is ignored, so dragging sends no updates.
 */
package com.welrebex.android.ui.common.dialog

import com.google.android.material.slider.BaseOnSliderTouchListener
import com.google.android.material.slider.Slider
import com.welrebex.android.ui.base.fragment.RouteFilter
import kotlin.math.roundToLong

class DistanceSliderListener(
    private val dialog: RouteFiltersDialog
) : BaseOnSliderTouchListener<Slider> {
    override fun onStartTrackingTouch(slider: Slider) {
        // Not used in implementation
    }

    override fun onStopTrackingTouch(slider: Slider) {
        dialog.filtersViewModel.replaceFilter(RouteFilter.Filter.EndRadiusFilter(slider.value.roundToLong()))
    }
}
