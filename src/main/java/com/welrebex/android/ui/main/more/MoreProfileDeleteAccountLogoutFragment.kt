/*
 * Shows a logout screen that Back cannot leave; its one button asks LogoutViewModel to log out,
 * and each logoutState value is passed to onStateFragment with this fragment for as long as the
 * view exists.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.welrebex.android.R
import com.welrebex.android.databinding.FragmentMoreProfileDeleteAccountLogoutBinding
import dev.chrisbanes.insetter.applyInsetter
import app.loadstate.onStateFragment
import app.more.LogoutViewModel
import com.google.android.material.transition.MaterialSharedAxis
import app.util.viewBinding

class MoreProfileDeleteAccountLogoutFragment : MoreProfileDeleteAccountLogoutFragmentBase(R.layout.fragment_more_profile_delete_account_logout) {
    private val binding by viewBinding(FragmentMoreProfileDeleteAccountLogoutBinding::bind)
    /**
     * viewModels() scopes the ViewModel to this fragment, so it survives configuration changes but
     * not removal of the fragment.
     */
    private val viewModel: LogoutViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Y, false)

        // Back presses are swallowed on this screen
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // The callback is enabled from creation and bound to viewLifecycleOwner, so it is
            // removed when the view is destroyed.
            override fun handleOnBackPressed() = Unit
        })

        // Vertical padding keeps the content clear of both the status bar and the navigation bar.
        binding.root.applyInsetter {
            type(
                navigationBars = true, statusBars = true
            ) {
                padding(vertical = true)
            }
        }
        // Setup up "Logout" button click
        binding.actionButton.setOnClickListener { viewModel.triggerLogout() }

        // Add observer of logoutState
        viewModel.logoutState.observe(viewLifecycleOwner) {
            // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
            it.onStateFragment(this)
        }
    }
}
