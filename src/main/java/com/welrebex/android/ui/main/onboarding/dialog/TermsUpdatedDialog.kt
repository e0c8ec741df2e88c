/*
 * Shows the updated terms as three clickable links and keeps the dialog open until the user
 * accepts them. The link targets come from the view model's terms flow and are rendered into the
 * caption as HTML. The accept button calls acceptTerms, and each consentState is dispatched so
 * that its complete case navigates up. Both flows are collected only while the view lifecycle is
 * active.
 */
package com.welrebex.android.ui.main.onboarding.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ActionsBinding
import kotlinx.coroutines.launch
import app.loadstate.dispatchFragment
import app.resources.LayoutIds
import app.resources.StringIds
import app.util.navigateUpFromFragment
import app.util.viewBinding
import viewmodel.TermsUpdatedViewModel

/**
 * Dialog listing the links to the updated terms and asking the user to accept them
 *
 * @property viewModel The [TermsUpdatedViewModel]
 */
class TermsUpdatedDialog : TermsUpdatedDialogBase(LayoutIds.dialog_terms_updated) {
    private val viewModel: TermsUpdatedViewModel by viewModels()
    private val binding by viewBinding(ActionsBinding::bind)

    private fun onAcceptClick(view: View) {
        viewModel.acceptTerms()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With cancel turned off, a back press or an outside tap cannot close the dialog, so
        // accepting is the only way out.
        isCancelable = false

        binding.captionText.apply {
            // Without this movement method, the anchors produced by fromHtml would be shown but
            // would not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        binding.actionButton.setOnClickListener {
            onAcceptClick(it)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.terms
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { terms ->
                    binding.captionText.text = HtmlCompat.fromHtml(
                        "<a href='${terms.cgu}'><u>${getString(StringIds.cgu)}</u></a><br/><br/>" +
                            "<a href='${terms.cgv}'><u>${getString(StringIds.cgv)}</u></a><br/><br/>" +
                            "<a href='${terms.privacyPolicy}'><u>${getString(StringIds.privacy_policy)}</u></a><br/><br/>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT,
                    )
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel
                .consentState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    state.dispatchFragment(
                        fragment = this@TermsUpdatedDialog,
                        complete = {
                            navigateUpFromFragment()
                        },
                    )
                }
        }
    }
}
