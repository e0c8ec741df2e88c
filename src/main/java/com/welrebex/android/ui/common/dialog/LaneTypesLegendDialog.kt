package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.navArgs
import com.welrebex.android.R
import com.welrebex.android.databinding.DialogLaneTypesLegendBinding
import app.ui.map.LaneTypesLegendDialogArgs
import app.util.viewBinding

/**
 * Legend dialog whose content comes entirely from its navigation arguments.
 */
internal class LaneTypesLegendDialog : BaseLaneTypesLegendDialog(R.layout.dialog_lane_types_legend) {

    private val binding by viewBinding { DialogLaneTypesLegendBinding.bind(it) }

    private val args by navArgs<LaneTypesLegendDialogArgs>()

    /**
     * Sets up the lane legend dialog after it has been created.
     * Displays the lane types legend and adjusts the dialog layout based on whether data is available.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.legend.systemUnit = args.systemUnit
        binding.legend.roadClasses = args.roadClasses

        // Null road classes count as no data. In that case the container drops its margins and
        // background, so an empty legend is not drawn inside an inset frame.
        if (args.roadClasses?.hasData != true) {
            binding.legendContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                leftMargin = 0
                topMargin = 0
                rightMargin = 0
                bottomMargin = 0
            }
            binding.legendContainer.background = null
        }
    }
}
