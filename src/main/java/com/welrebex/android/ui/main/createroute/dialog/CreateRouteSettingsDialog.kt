/*
 * Shows the route-creation settings in a layout handed to CreateRouteSettingsDialogBase. It adds
 * only a close action on the header, which navigates up.
 */
package com.welrebex.android.ui.main.createroute.dialog

import android.os.Bundle
import android.view.View
import com.welrebex.android.databinding.DialogCreateRouteSettingsBinding
import app.resources.LayoutResources
import app.util.navigateUpFromFragment
import app.util.viewBinding

class CreateRouteSettingsDialog : CreateRouteSettingsDialogBase(LayoutResources.dialogCreateRouteSettings) {

    private val bindingDelegate = viewBinding { DialogCreateRouteSettingsBinding.bind(it) }

    private val binding by bindingDelegate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Calls super first so any view setup done by CreateRouteSettingsDialogBase runs before
        // this listener is attached.
        super.onViewCreated(view, savedInstanceState)

        // Closing leaves through navigateUpFromFragment and posts no fragment result.
        binding.headerLayout.setOnCloseButtonClickListener {
            onCloseClicked()
        }
    }

    private fun onCloseClicked() {
        navigateUpFromFragment()
    }
}
