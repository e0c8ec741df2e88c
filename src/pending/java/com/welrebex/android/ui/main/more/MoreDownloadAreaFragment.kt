package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnPreDraw
import app.resources.LayoutResources
import transition.SlideTransition

class MoreDownloadAreaFragment : MoreDownloadAreaFragmentBase(LayoutResources.fragment_more_download_area) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enterTransition = SlideTransition(0, true)
        exitTransition = SlideTransition(0, false)
        setupUi()
        // doOnPreDraw runs updateLayout once, after the view is measured and just before its first
        // draw.
        requireView().doOnPreDraw {
            updateLayout()
        }
    }
}
