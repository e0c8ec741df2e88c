/*
 * Shows the account email preference screen with a submit button that asks the view model to
 * resend the confirmation email, and closes itself when the flow ends. Three view-model streams
 * drive it, each observed with the view lifecycle. A failed email save shows a conflict dialog or
 * a generic error, and a successful save pops back. A completed confirmation shows a long Snackbar
 * and pops back. The user stream pops back as soon as the email is confirmed.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.preference.EditTextPreference
import app.resources.AppDirections.ActionFactory as MarkerTexts
import app.resources.R
import com.google.android.material.snackbar.Snackbar
import com.welrebex.android.data.model.EmailState
import com.welrebex.android.ext.EmailConflictException
import dagger.hilt.android.AndroidEntryPoint
import com.welrebex.android.databinding.FragmentProfileEmailBinding
import app.util.popBackStackFromFragment as popBackStack
import app.util.showFragmentError as reportRequestError
import app.util.navigateFromFragment as showSnackbar
import app.util.toDomainException as toHttpExceptionError
import retrofit2.HttpException
import app.loadstate.dispatchFragmentWithLogging as handleWrapped
import app.loadstate.onStateFragment as observeIO
import app.util.toLiveData

@AndroidEntryPoint
class MoreProfileEmailFragment : Hilt_MoreProfileEmailFragment() {

    /**
     * Holds the extra button layout only while the view exists: it is null before onCreateView and
     * after onDestroyView, so every use goes through safe calls.
     */
    private var binding: FragmentProfileEmailBinding? = null

    private val viewModel by viewModels<MoreProfileEmailViewModel>()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A null root key loads the whole preferences_email hierarchy rather than a nested screen.
        setPreferencesFromResource(R.xml.preferences_email, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        // The button layout is inflated into the container of fragmentBinding, while the
        // preference view from super stays the returned root.
        binding = FragmentProfileEmailBinding.inflate(inflater, fragmentBinding.container)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding.bottomNavigation.visibility = View.GONE

        binding?.submitButton?.setOnClickListener { viewModel.resendEmailConfirmation() }
        // The summary is set once from the currently loaded user and does not follow later user
        // updates; with no user data loaded it is set to null.
        findPreference<EditTextPreference>("SharedPreferencesHelper:accountEmail")?.summary = viewModel.user.data?.email

        viewModel.emailSaveState.observe(viewLifecycleOwner) { state ->
            state.handleWrapped(
                this,
                onFailure = { exception ->
                    with(exception.cause as? HttpException) {
                        // If the cause is not an HttpException the receiver is null, so the when
                        // sees null and falls through to the generic error report.
                        when (this?.toHttpExceptionError()) {
                            is EmailConflictException ->
                                showSnackbar(
                                    MarkerTexts.alertDialog(
                                        messageRes = R.string.more_profile_email_error_found,
                                        positiveButtonRes = R.string.action_ok
                                    )
                                )
                            else -> reportRequestError(exception)
                        }
                    }
                },
                onSuccess = { event ->
                    if (event.first == "SharedPreferencesHelper:accountEmail") {
                        // The success dialog appears only for saves keyed by the account email
                        // preference, but every success still pops back.
                        showSnackbar(
                            MarkerTexts.alertDialog(
                                messageRes = R.string.action_executed_successfully,
                                positiveButtonRes = R.string.action_ok
                            )
                        )
                    }

                    popBackStack()
                }
            )
        }

        viewModel.emailConfirmationState.observe(viewLifecycleOwner) { state ->
            state.observeIO(
                this,
                complete = {
                    Snackbar.make(
                        requireView(),
                        R.string.more_confirm_success_confirm_email,
                        Snackbar.LENGTH_LONG
                    ).show()

                    popBackStack()
                }
            )
        }

        viewModel.user.dataObservable.toLiveData().observe(viewLifecycleOwner) { user ->
            if (user.emailState == EmailState.CONFIRMED) {
                // Leaves the screen whenever the observed user reports a confirmed email, even if
                // no button was pressed here.
                popBackStack()
            }
        }
    }
}
