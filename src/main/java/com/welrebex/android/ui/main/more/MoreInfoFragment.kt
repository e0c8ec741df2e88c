/*
 * Builds a settings-style screen from an XML preference resource and, once the view exists, fills
 * its link entries from two view-model flows. Terms data sets browser intents on the "terms",
 * "sale" and "privacy" entries. Support data sets a help-center link on "help" and a mailto intent
 * on "support". Each flow is collected in its own coroutine tied to the view lifecycle, and each
 * new emission overwrites the intents set before.
 */
package com.welrebex.android.ui.main.more

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.welrebex.android.ui.common.preference.ScreenPreference
import kotlinx.coroutines.launch
import app.resources.XmlResources
import app.more.MoreInfoFragmentBase
import app.more.SupportTermsViewModel

class MoreInfoFragment : MoreInfoFragmentBase() {

    private val viewModel: SupportTermsViewModel by viewModels()

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // Passing null as the root key inflates the whole resource hierarchy, so the rootKey
        // argument is not used.
        setPreferencesFromResource(XmlResources.more_info, null)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Two launches are needed because collect suspends as long as its flow runs, so a single
        // coroutine would never reach the second flow.
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle pauses collection while the view is below STARTED and restarts it
            // afterwards, so the intents are only updated while the screen is visible.
            viewModel.terms.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { terms ->
                    findPreference<ScreenPreference>("terms")?.setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(terms.cgu))
                    )
                    // A key missing from the XML makes findPreference return null, and that entry
                    // is then left without an intent.
                    findPreference<ScreenPreference>("sale")?.setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(terms.cgv))
                    )
                    findPreference<ScreenPreference>("privacy")?.setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(terms.privacyPolicy))
                    )
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.support.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { config ->
                    findPreference<ScreenPreference>("help")?.setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse(config.helpCenterUrl))
                    )
                    findPreference<ScreenPreference>("support")?.setIntent(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("mailto:${config.email}?subject=${config.subject}")
                        )
                    )
                }
        }
    }
}
