/*
 * Builds the account profile settings screen from a preference resource and links its entries and
 * buttons to AccountViewModel. onViewCreated binds the email, password, first-name and username
 * entries to a view-model data store and wires the confirmation-email and disconnect actions. It
 * then observes the user, email-save, capabilities, logout and email-confirmation states. User and
 * capabilities results decide which preferences are visible and whether a separately inflated
 * disconnect button sits under the list. footerView is shared between onViewCreated,
 * updateFeaturePreferences and onDestroyView, so it must be set before the first visibility update
 * runs.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrebex.android.data.model.Capabilities
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.User
import com.welrebex.android.data.remote.UserRemoteDataStoreException
import com.welrebex.android.data.repository.UsernameUniqueException
import com.welrebex.android.ext.EmailConflictException
import com.welrebex.android.ui.common.preference.ButtonPreference
import com.welrebex.android.ui.common.preference.ConfirmationEmailPreference
import app.more.MoreProfileFragmentArgs
import app.more.MoreProfileFragmentBase
import app.more.AccountViewModel
import app.resources.PreferenceResources
import app.resources.StringResources
import app.resources.ViewIds
import app.loadstate.dispatchWithDefaults
import app.loadstate.dispatchFragmentWithLogging
import app.loadstate.onStateFragment
import app.ui.route.SnackbarHelper
import app.ui.binding.ButtonBinding2
import app.util.toDomainException
import app.util.showFragmentError as showFragmentErrorWithDefaults
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import androidx.core.text.HtmlCompat
import javax.inject.Inject

class MoreProfileFragment :
    MoreProfileFragmentBase(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Injected field used only inside observer callbacks; if it is not set before those fire, the
     * lateinit access throws.
     */
    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    private val profileViewModel by viewModels<AccountViewModel>()

    /**
     * Navigation arguments despite the name; read only inside doOnPreDraw to decide whether to
     * scroll to the username entry.
     */
    private val sharedViewModel by navArgs<MoreProfileFragmentArgs>()

    /**
     * Holds the inflated disconnect button from onViewCreated until onDestroyView, so
     * updateFeaturePreferences can attach or detach it.
     */
    private var footerView: View? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // rootKey is ignored and null is passed, so the whole hierarchy from the resource is
        // always inflated.
        setPreferencesFromResource(PreferenceResources.more_profile, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the footer so the destroyed view hierarchy is not kept alive while the fragment
        // instance survives, for example on the back stack.
        footerView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no item animator, visibility changes made by the observers redraw the list without
        // change animations.
        listView.itemAnimator = null

        val accountEmailPreference = findPreference<EditTextPreference>(ACCOUNT_EMAIL)
        // Reads and writes of this entry go through the data store from getAccountText() instead
        // of the default shared preferences; getAccountText() is called again for each entry.
        accountEmailPreference?.setPreferenceDataStore(profileViewModel.getAccountText())

        val confirmationEmailPreference = findPreference<ConfirmationEmailPreference>(CONFIRMATION_EMAIL)
        confirmationEmailPreference?.apply {
            // Comparing with true makes a null user count as unconfirmed. A null user keeps the
            // entry visible, and only a user whose email is confirmed hides it.
            isVisible = profileViewModel.user?.isEmailConfirmed() != true
            setOnPreferenceClickListener { onConfirmationEmailClick(it) }
        }

        val accountPasswordPreference = findPreference<EditTextPreference>(ACCOUNT_PASSWORD)
        accountPasswordPreference?.setPreferenceDataStore(profileViewModel.getAccountText())

        val accountFirstNamePreference = findPreference<EditTextPreference>(ACCOUNT_FIRST_NAME)
        accountFirstNamePreference?.setPreferenceDataStore(profileViewModel.getAccountText())

        val accountUsernamePreference = findPreference<EditTextPreference>(ACCOUNT_USERNAME)
        accountUsernamePreference?.setPreferenceDataStore(profileViewModel.getAccountText())

        // The summary joins two strings with an HTML line break and renders them as one styled
        // text.
        val firstnameUsernameInfoPreference = findPreference<Preference>("firstname_username_info")
        firstnameUsernameInfoPreference?.summary = HtmlCompat.fromHtml(
            "${getString(StringResources.firstname_info)}<br/>${getString(StringResources.username_info)}",
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        val contributorPreference = findPreference<Preference>(CONTRIBUTOR)
        contributorPreference?.summary = HtmlCompat.fromHtml(
            getString(StringResources.contributor_info),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        val disconnectPreference = findPreference<ButtonPreference>(DISCONNECT)
        disconnectPreference?.setOnPreferenceClickListener { onDisconnectClick(it) }

        // Inflated with attachToParent false, so the button is not shown until
        // updateFeaturePreferences decides to add it.
        val disconnectButtonBinding = ButtonBinding2.inflate(layoutInflater, binding.contentList, false)
        disconnectButtonBinding.button.setText(StringResources.disconnect)
        disconnectButtonBinding.button.setOnClickListener { onDisconnectButtonClick(it) }
        footerView = disconnectButtonBinding.root

        // Applies capabilities already cached in the view model before any state emission; this
        // must follow the footerView assignment above, or the footer could not be added. A null
        // value skips the update.
        profileViewModel.capabilities?.let { updateFeaturePreferences(it) }

        // On failure the screen navigates up and then shows the error. On success the payload's
        // first component is the user and its second is the capabilities.
        profileViewModel.userState.observe(viewLifecycleOwner) {
            it.dispatchWithDefaults(
                onFailure = {
                    navigateUpFromFragment()
                    showFragmentErrorWithDefaults(it)
                },
                onSuccess = {
                    updateConfirmationEmailPreference(it.component1())
                    updateFeaturePreferences(it.component2())
                }
            )
        }

        profileViewModel.emailSaveState.observe(viewLifecycleOwner) {
            // A UserRemoteDataStoreException is judged by its cause when it has one; otherwise the
            // exception itself is mapped. For example, a wrapped cause that maps to
            // EmailConflictException opens the email-conflict banner, and any unmatched type falls
            // back to the default error display.
            it.dispatchFragmentWithLogging(
                this@MoreProfileFragment,
                onFailure = {
                    val ex = (it as? UserRemoteDataStoreException)?.cause?.let { cause -> cause.toDomainException() }
                        ?: it.toDomainException()
                    when (ex) {
                        is EmailConflictException -> {
                            navigateFromFragment(
                                MoreBannerDirections.create(
                                    bannerTitle = StringResources.profile_error_title,
                                    bannerMessage = StringResources.email_conflict_message,
                                    bannerButton = StringResources.banner_button
                                )
                            )
                        }
                        is UsernameUniqueException -> {
                            navigateFromFragment(
                                MoreBannerDirections.create(
                                    bannerTitle = StringResources.profile_error_title,
                                    bannerMessage = StringResources.username_taken_message,
                                    bannerButton = StringResources.banner_button
                                )
                            )
                        }
                        else -> showFragmentErrorWithDefaults(it)
                    }
                },
                onSuccess = {
                    when (it.component1()) {
                        // Only a successful save of the email key shows a snackbar; saves of the
                        // other keys finish silently.
                        ACCOUNT_EMAIL -> activitySnackbarManager.showSnackbarFromRes(StringResources.email_updated)
                    }
                }
            )
        }

        profileViewModel.capabilitiesState.observe(viewLifecycleOwner) {
            // An outdated state shows a bold title and a message on separate lines, with up to
            // four text lines allowed so the message is not cut off.
            it.onStateFragment(
                this@MoreProfileFragment,
                onOutdated = {
                    val message = HtmlCompat.fromHtml(
                        "<b>${getString(StringResources.snackbar_title)}</b><br/>${getString(StringResources.snackbar_message)}",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    activitySnackbarManager.showSnackbar(message) { setTextMaxLines(4) }
                }
            )
        }

        profileViewModel.logoutState.observe(viewLifecycleOwner) {
            // Logout relies on the default state handling only, with no extra callback.
            it.onStateFragment(this@MoreProfileFragment)
        }

        profileViewModel.emailConfirmationState.observe(viewLifecycleOwner) {
            // The trailing lambda runs on success and confirms that the confirmation email was
            // requested.
            it.onStateFragment(this@MoreProfileFragment) { activitySnackbarManager.showSnackbarFromRes(StringResources.more_confirm_success_confirm_email) }
        }

        // Runs once, just before the next draw, so the list exists when the scroll is requested.
        // Index 3 is a fixed adapter position, so it depends on the order of entries in the
        // preference resource.
        view.doOnPreDraw {
            if (sharedViewModel.scrollToUsername) {
                (binding.contentList.findViewById<RecyclerView>(ViewIds.list)
                    .layoutManager as LinearLayoutManager).scrollToPosition(3)
            }
        }
    }

    /**
     * Only the delete-account entry is handled here. Returning true marks the navigation as done,
     * and false leaves the framework's default handling in place.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        return when (pref.fragment) {
            MoreProfileDeleteAccountFragment::class.java.name -> {
                caller.navigateFromFragment(
                    MoreBannerDirections.toDetails()
                )
                true
            }
            else -> false
        }
    }

    /**
     * Returns true to consume the click after requesting a confirmation email.
     */
    private fun onConfirmationEmailClick(preference: Preference): Boolean {
        profileViewModel.requestEmailConfirmation()
        return true
    }

    private fun onDisconnectClick(preference: Preference): Boolean {
        profileViewModel.logout()
        return true
    }

    /**
     * The footer button and the disconnect preference both log out; updateFeaturePreferences shows
     * at most one of them.
     */
    private fun onDisconnectButtonClick(view: View) {
        profileViewModel.logout()
    }

    /**
     * Unlike the initial setup, this needs a non-null user and hides the entry exactly when its
     * email is confirmed.
     */
    private fun updateConfirmationEmailPreference(user: User) {
        val confirmationEmailPreference = findPreference<Preference>(CONFIRMATION_EMAIL)
        confirmationEmailPreference?.isVisible = !user.isEmailConfirmed()
    }

    /**
     * Example: with AccountManage, the info, identity, delete_account and disconnect entries are
     * shown, the contributor info is hidden, and the footer is removed. Without it, every one of
     * these flips.
     */
    private fun updateFeaturePreferences(capabilities: Capabilities) {
        val accountManage = capabilities.hasFeature(Feature.AccountManage)

        findPreference<Preference>("info")?.isVisible = accountManage
        findPreference<Preference>("identity")?.isVisible = accountManage
        findPreference<Preference>("delete_account")?.isVisible = accountManage

        findPreference<Preference>("info_contributor")?.isVisible = !accountManage
        findPreference<Preference>(DISCONNECT)?.isVisible = accountManage

        // Without account management the disconnect button is shown as a footer instead
        if (!accountManage) {
            // Called from both the cached-capabilities path and the user observer. The parent
            // check stops a second addView, which would throw because a view can have only one
            // parent.
            if (footerView?.parent != binding.contentList) {
                binding.contentList.addView(footerView)
            }
        } else {
            binding.contentList.removeView(footerView)
        }
    }

    companion object {
        /**
         * Each key must match a key in the preference resource. The prefixed keys are also the
         * keys the account data store receives, and the email key is matched again in
         * emailSaveState.
         */
        private const val ACCOUNT_EMAIL = "SharedPreferencesHelper:accountEmail"
        private const val CONFIRMATION_EMAIL = "confirmationEmail"
        private const val ACCOUNT_PASSWORD = "SharedPreferencesHelper:accountPassword"
        private const val ACCOUNT_FIRST_NAME = "SharedPreferencesHelper:accountFirstName"
        private const val ACCOUNT_USERNAME = "SharedPreferencesHelper:accountUsername"
        private const val CONTRIBUTOR = "contributor"
        private const val DISCONNECT = "disconnect"
    }
}
