/*
 * Shows the account-deletion screen, whose layout id is passed to the base class and whose views
 * are bound lazily through view binding. The delete button asks the view model to delete the
 * account. The observed deletion state goes to the load-state handler, and the block given to it
 * navigates to the account screen.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.databinding.FragmentMoreProfileDeleteAccountBinding
import dev.chrisbanes.insetter.applyInsetter
import app.resources.LayoutResources
import app.loadstate.onStateFragment as handle
import app.more.DeleteAccountViewModel
import app.util.navigateFromFragment as navigateFromFragmentWithDefaults
import app.util.viewBinding

class MoreProfileDeleteAccountFragment :
    MoreProfileDeleteAccountFragmentBase(LayoutResources.fragment_more_profile_delete_account) {

    private val binding by viewBinding(FragmentMoreProfileDeleteAccountBinding::bind)

    private val viewModel: DeleteAccountViewModel by viewModels()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Forward on enter and backward on return make the screen slide along the X axis in
        // opposite directions when it appears and leaves.
        setEnterTransition(MaterialSharedAxis(MaterialSharedAxis.X, true))
        setReturnTransition(MaterialSharedAxis(MaterialSharedAxis.X, false))
        // apply the navigation bar inset to the bottom of the button
        binding.deleteButton.applyInsetter {
            type(false, true) {
                padding(false, false, false, true)
            }
        }
        binding.deleteButton.setOnClickListener {
            viewModel.triggerDeleteAccount()
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not add duplicate observers.
        viewModel.deleteAccountState.observe(viewLifecycleOwner) {
            it.handle(this) {
                navigateFromFragmentWithDefaults(
                    MoreAccountDirections.toScreen()
                )
            }
        }
    }
}
