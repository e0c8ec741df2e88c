/*
 * Shows one download area's screen with a header titled by that download's name, which is read
 * from the fragment arguments. The enter transition is postponed while the header is set up. It is
 * started on the first pre-draw, once the view has been laid out.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnPreDraw
import app.resources.LayoutResources
import com.google.android.material.transition.MaterialSharedAxis as SlideTransition
import com.welrebex.android.databinding.WidgetHeaderBinding
import com.welrebex.android.ui.common.dialog.DownloadAreaDialogArgs
import extensions.setupHeader
import app.resources.ViewIds

class MoreDownloadAreaFragment : MoreDownloadAreaFragmentBase(LayoutResources.fragment_more_download_area) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Axis 0 is the X axis; forward is true on enter and false on exit, so leaving slides the
        // opposite way to arriving.
        enterTransition = SlideTransition(0, true)
        exitTransition = SlideTransition(0, false)
        setupUi()
        // doOnPreDraw fires once, just before the first frame; without it the transition postponed
        // in setupUi would never start.
        requireView().doOnPreDraw {
            updateLayout()
        }
    }

    /** The header: the area's name and the way back to the downloads. */
    private fun setupUi() {
        // When the arguments carry no download, a null name is passed to setupHeader.
        setupHeader(WidgetHeaderBinding.bind(requireView().findViewById(ViewIds.widgetHeader)), DownloadAreaDialogArgs.fromBundle(requireArguments()).download?.name)
        postponeEnterTransition()
    }

    /** The map area is laid out: the slide can start. */
    private fun updateLayout() = startPostponedEnterTransition()
}
