/*
 * Shows one place in a bottom sheet: its title, locality, marker text and coordinates, all read
 * from PlaceDetailsViewModel. The sheet opens expanded and sized to its content. Its action button
 * passes the coordinates to any app that handles geo URIs, or shows an error if none can.
 */
package com.welrebex.android.ui.common.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mapbox.geojson.Point
import com.welrebex.android.R
import com.welrebex.android.databinding.DialogStartEndMarkerBinding
import app.util.showFragmentError as showFragmentErrorWithDefaults
import app.util.viewBinding
import app.ui.map.PlaceDetailsViewModel
import java.util.Locale

class StartEndMarkerDialog : HiltBottomSheetDialogBase(R.layout.dialog_start_end_marker) {
    private val binding by viewBinding(DialogStartEndMarkerBinding::bind)
    private val viewModel: PlaceDetailsViewModel by viewModels()

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        return BottomSheetDialog(requireContext(), getTheme()).apply {
            behavior.setFitToContents(true)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If any of these four values is null, the view stays unfilled and the button gets no
        // listener.
        val title = viewModel.title ?: return
        val locality = viewModel.locality ?: return
        val location = viewModel.location ?: return
        val marker = viewModel.marker ?: return

        binding.footerText.text = title
        binding.includedCard.titleText.text = marker
        binding.subtitleText.text = locality
        // Each coordinate gets five decimals in the device locale, so 48.8584 and 2.2945 become
        // "48.85840, 2.29450" where the decimal separator is a dot.
        binding.titleText.text = String.format(
            "%s, %s",
            String.format(Locale.getDefault(), "%.05f", location.latitude()),
            String.format(Locale.getDefault(), "%.05f", location.longitude())
        )

        binding.actionButton.setOnClickListener {
            openLocationInMap(location)
        }
    }

    private fun openLocationInMap(location: Point) {
        try {
            // Plain Double text is used here so the URI always has dots as decimal separators,
            // whatever the locale.
            val coordinates = "${location.latitude()},${location.longitude()}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$coordinates?q=$coordinates"))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showFragmentErrorWithDefaults(e)
        }
    }
}
