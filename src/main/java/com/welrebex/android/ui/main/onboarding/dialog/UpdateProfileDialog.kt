/*
 * Asks for a first name in a dialog that cannot be cancelled, and closes once the profile update
 * completes. The submit button checks the input layout before passing the text to updateProfile.
 * profileState is observed on the view lifecycle, so its complete case navigates up.
 */
package com.welrebex.android.ui.main.onboarding.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.welrebex.android.databinding.DialogUpdateProfileBinding
import app.loadstate.dispatchFragment
import app.resources.LayoutIds
import app.util.navigateUpFromFragment
import app.util.viewBinding
import viewmodel.ProfileViewModel

/**
 * Dialog displayed to ask for the profile's first name
 *
 * @property viewModel The [ProfileViewModel]
 */
class UpdateProfileDialog : UpdateProfileDialogBase(LayoutIds.dialog_update_profile) {
    private val viewModel: ProfileViewModel by viewModels()
    private val binding by viewBinding(DialogUpdateProfileBinding::bind)

    init {
        // Setting this in init means the dialog cannot be dismissed by a back press or an outside
        // tap from its first display.
        isCancelable = false
    }

    private fun onSubmitClick(view: View) {
        // The profile update is sent only when validate() returns true.
        if (binding.firstnameInputLayout.validate()) {
            viewModel.updateProfile(firstname = "${binding.input.text}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.submitButton.setOnClickListener {
            onSubmitClick(it)
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // observers do not pile up when the view is recreated.
        viewModel.profileState.observe(viewLifecycleOwner) { state ->
            state.dispatchFragment(
                fragment = this,
                complete = {
                    navigateUpFromFragment()
                },
            )
        }
    }
}
