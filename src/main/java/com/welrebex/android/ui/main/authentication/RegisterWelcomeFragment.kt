/*
 * Shows a welcome screen after registration and fills a caption and an input field from the user
 * data in the shared authentication view model. System back presses are swallowed, so the submit
 * button is the exit: it calls popBackStackFromFragment with the authentication graph id. All
 * setup happens in onViewCreated.
 */
package com.welrebex.android.ui.main.authentication

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.util.popBackStackFromFragment
import app.util.viewBinding
import app.ui.binding.InformationFormBinding
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.R
import dev.chrisbanes.insetter.applyInsetter
import kotlinx.coroutines.launch

class RegisterWelcomeFragment : RegisterWelcomeBaseFragment(R.layout.fragment_register_welcome) {
    /**
     * Scoped to authentication_graph, so screens in that graph share this instance and its user data.
     */
    private val viewModel: AuthenticationViewModel by hiltNavGraphViewModels(R.id.authentication_graph)
    private val binding by viewBinding { InformationFormBinding.bind(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Transaction transition
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)

        //Insets
        binding.root.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                margin(vertical = true)
            }
        }

        //Back navigation
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // The handler is empty, so back presses are consumed and do nothing. Registering with
            // viewLifecycleOwner removes the callback when the view is destroyed.
            override fun handleOnBackPressed() { }
        })

        binding.submitButton.setOnClickListener { popBackStackFromFragment(R.id.authentication_graph, false) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view lifecycle is at least STARTED, so nothing is
            // written to the binding while the view is stopped. Each emission replaces the
            // {firstname} placeholder, or uses an empty string when firstname is null. It also
            // overwrites the input field with the username.
            viewModel.userDataState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { user ->
                binding.caption.text = getString(R.string.register_welcome_title).replace("{firstname}", user.firstname ?: "")
                binding.inputField.setText(user.username)
            }
        }
    }
}
