/*
 * Shows the map settings dialog and holds its enter transition until the view's first pre-draw.
 * Pressing the header's close button navigates up.
 */
package com.welrebex.android.ui.main.map.dialog

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnPreDraw
import com.welrebex.android.R
import com.welrebex.android.databinding.DialogMapSettingsBinding
import app.util.navigateUpFromFragment
import app.util.viewBinding

class MapSettingsDialog : MapSettingsDialogBase(R.layout.dialog_map_settings) {
    private val binding by viewBinding { DialogMapSettingsBinding.bind(it) }

    private fun onCloseClicked(button: View) {
        navigateUpFromFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hold the enter transition until the view is about to be drawn
        postponeEnterTransition()
        // doOnPreDraw runs once and then removes its listener. Without
        // startPostponedEnterTransition, the transition would stay postponed.
        requireView().doOnPreDraw {
            startPostponedEnterTransition()
        }

        binding.headerLayout.setOnCloseButtonClickListener(::onCloseClicked)
    }
}
