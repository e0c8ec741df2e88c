/*
 * When the range slider is released, sends its two thumbs as a distance filter to the view model,
 * treating a thumb left at the holder's bound as no limit.
 */
package com.welrebex.android.ui.common.dialog

import com.google.android.material.slider.BaseOnSliderTouchListener
import com.google.android.material.slider.RangeSlider
import com.welrebex.android.ui.base.fragment.RouteFilter
import kotlin.math.roundToLong

class PrimaryRangeSliderListener(
    private val dialog: RouteFiltersDialog,
    private val holder: RouteFiltersDialog.DistanceSliderHolder
) : BaseOnSliderTouchListener<RangeSlider> {
    override fun onStartTrackingTouch(slider: RangeSlider) {
        // Not used
    }

    override fun onStopTrackingTouch(slider: RangeSlider) {
        dialog.filtersViewModel.apply {
            replaceFilter(
                RouteFilter.Filter.DistanceFilter(
                    minDistance =
                        slider.values.firstOrNull()?.roundToLong()?.takeIf {
                            // Values are compared after rounding, e.g. with bounds 0 and 100,
                            // thumbs at 0.4 and 60.2 give min null and max 60; a missing second
                            // value also gives null.
                            it != holder.minValue().roundToLong()
                        },
                    maxDistance =
                        slider.values.getOrNull(1)?.roundToLong()?.takeIf {
                            it != holder.maxValue().roundToLong()
                        }
                )
            )
        }
    }
}
