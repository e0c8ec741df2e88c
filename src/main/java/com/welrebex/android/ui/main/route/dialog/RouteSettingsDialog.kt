package com.welrebex.android.ui.main.route.dialog

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import app.route.args.RouteSettingsDialogArgs
import app.util.navigateUpFromFragment as popBackStackSafe
import app.util.viewBinding
import com.welrebex.android.R
import com.welrebex.android.databinding.DialogRouteSettingsBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RouteSettingsDialog : Hilt_RouteSettingsDialog(R.layout.dialog_route_settings) {

    private val binding by viewBinding(DialogRouteSettingsBinding::bind)
    private val viewModel: RouteSettingsDialogArgs by navArgs()

    private fun onCloseClicked(v: View) {
        popBackStackSafe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.setOnCloseButtonClickListener(::onCloseClicked)

        // The hosted fragment must be a RouteSettingsFragment, or the cast fails. It runs after
        // super.onViewCreated so the container's fragment is looked up once the view exists, and
        // before that fragment's view, which reads the flag from these arguments.
        binding.fragmentContainer.getFragment<RouteSettingsFragment>().arguments = viewModel.toBundle()
    }

}
