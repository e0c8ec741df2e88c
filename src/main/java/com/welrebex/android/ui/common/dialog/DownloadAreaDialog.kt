/*
 * Builds a dialog whose header title reflects whether an area download already exists, and sends
 * both close-button taps and back presses to the view model's setVisible call. The binding and
 * view model come from delegates.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welrebex.android.databinding.DialogDownloadAreaBinding
import app.resources.LayoutResources
import app.resources.StringResources
import app.util.viewBinding

class DownloadAreaDialog : HiltDownloadAreaDialogBase(LayoutResources.dialogDownloadArea) {
    private val bindingDelegate = viewBinding(DialogDownloadAreaBinding::bind)
    private val viewModelDelegate = viewModels<DownloadAreaViewModel>()

    private val binding: DialogDownloadAreaBinding by bindingDelegate

    /**
     * viewModels is lazy, so the first access creates the view model and later accesses reuse it.
     */
    private val viewModel: DownloadAreaViewModel get() = viewModelDelegate.value

    private fun reloadAreas() {
        viewModel.setVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses on the bottom sheet run the same handler as the close button
        (dialog as? BottomSheetDialog)?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                // The callback is registered enabled and tied to viewLifecycleOwner, so it is
                // removed when the dialog's view is destroyed.
                override fun handleOnBackPressed() {
                    reloadAreas()
                }
            })

        // The title is chosen only once, here: a non-null download gives the update title, and
        // null gives the download title.
        binding.headerLayout.title = (
            getString(
                if (viewModel.getDownloadState().download != null) {
                    StringResources.titleUpdateArea
                } else {
                    StringResources.titleDownloadArea
                }
            )
        )
        binding.headerLayout.setOnCloseButtonClickListener { reloadAreas() }
    }
}
