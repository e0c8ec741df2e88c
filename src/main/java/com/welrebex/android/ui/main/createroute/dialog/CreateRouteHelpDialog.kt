/*
 * Shows the route-creation help as a bottom sheet whose only behaviour is closing: the header's
 * close button navigates up from the fragment.
 */
package com.welrebex.android.ui.main.createroute.dialog

import android.os.Bundle
import android.view.View
import app.ui.settings.BaseBottomSheetFragment
import com.welrebex.android.databinding.DialogCreateRouteHelpBinding
import app.resources.LayoutResources
import app.util.navigateUpFromFragment
import app.util.viewBinding

class CreateRouteHelpDialog : BaseBottomSheetFragment(LayoutResources.dialogCreateRouteHelp) {

    /**
     * The binding is created from the fragment's view through the viewBinding delegate and is read
     * here in onViewCreated, once the view exists.
     */
    private val bindingDelegate = viewBinding { DialogCreateRouteHelpBinding.bind(it) }

    private val binding by bindingDelegate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.headerLayout.setOnCloseButtonClickListener {
            onCloseClicked()
        }
    }

    private fun onCloseClicked() {
        navigateUpFromFragment()
    }
}
