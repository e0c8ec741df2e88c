/*
 * Shows an error dialog whose texts, icon, info card and buttons all come from its navigation
 * arguments, mainly the optional exception. onViewCreated reads the arguments once and sorts the
 * exception into a network case (IOException), an HTTP case (HttpException) or any other case,
 * then fills the binding from that. The support button passes the exception, the mapped error
 * code, the user hash and the support e-mail to a report helper. The custom button closes the
 * dialog or navigates up, then publishes a fragment result keyed by "buttonClick" plus the request
 * code.
 */
package com.welrebex.android.ui.common.dialog

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import app.resources.DrawableIds
import app.resources.LayoutResources
import app.resources.StringResources
import app.ui.map.ErrorDialogArgs
import app.util.errorKey
import app.util.mapErrorCode
import app.util.navigateUpFromFragment
import app.util.viewBinding
import com.google.android.material.color.MaterialColors
import com.google.gson.Gson
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.databinding.DialogErrorBinding
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject
import retrofit2.HttpException

/**
 * Dialog, der einen Fehler samt Details anzeigt, optional mit
 * Support-Kontakt und einem frei konfigurierbaren Button.
 */
@AndroidEntryPoint
class ErrorDialog : HiltErrorDialogBase(LayoutResources.dialog_error) {
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var configRepository: ConfigRepository
    /**
     * Used both to parse HTTP error bodies and by the error report helper.
     */
    @Inject lateinit var gson: Gson

    private val binding by viewBinding(DialogErrorBinding::bind)
    /**
     * Holds the navigation arguments of this dialog, not a view model.
     */
    private val viewModel: ErrorDialogArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val exception = viewModel.exception
        val title = viewModel.title
        val message = viewModel.message
        val context = viewModel.screenName

        // Stays null when no exception was passed, and is then reported as null.
        val appErrorCode = exception?.let { mapErrorCode(it, viewModel.appErrorCode) }
        val isNetworkError = exception is IOException
        val errorKeyVal = exception?.let { it.errorKey() }

        with(binding) {
            // The title argument is rendered as compact HTML into bodyText; only a null title
            // falls back to the default, so an empty title shows nothing.
            bodyText.text = title?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
                ?: getString(StringResources.error_default_title)

            val iconRes = if (isNetworkError) DrawableIds.ic_network_error else DrawableIds.ic_error
            binding.iconSecond.setImageResource(iconRes)

            // A network error takes precedence even over a given message; without an exception the
            // generic text gets an empty {code}.
            titleText.text = when {
                isNetworkError -> getString(StringResources.error_network_message)
                !message.isNullOrBlank() -> HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT)
                else -> getString(StringResources.error_generic_message).replace("{code}", errorKeyVal ?: "")
            }

            // Title and message below are still set while the card is hidden.
            infoCard.visibility = if (exception != null) View.VISIBLE else View.GONE
            infoCard.title = if (isNetworkError) {
                getString(StringResources.error_network_info_title)
            } else {
                getString(StringResources.error_info_title).replace("{x}", errorKeyVal ?: "")
            }

            val userErrorMsg = when {
                isNetworkError -> getString(StringResources.error_network_info_message)
                // For a body like {"error":{"message":"Invalid token"}} the card shows "Invalid
                // token"; otherwise the exception message or an empty string is used.
                exception is HttpException -> {
                    // Fehlerkörper als HttpExceptionErrorBody parsen und
                    // error.message nutzen, sonst die Exception-Nachricht.
                    val jsonErrorMessage = exception.response()
                        ?.errorBody()
                        ?.string()
                        ?.let {
                            // Any exception while parsing or reading the nested message yields
                            // null, so the fallback applies instead of a crash.
                            try {
                                gson.fromJson(it, HttpExceptionErrorBody::class.java).error.message
                            } catch (e: Exception) {
                                null
                            }
                        }
                    jsonErrorMessage ?: exception.message ?: ""
                }
                else -> exception?.message ?: ""
            }
            infoCard.message = userErrorMsg

            // Reporting is offered only for non-network errors that carry an exception.
            contactSupport.isVisible = !isNetworkError && exception != null
            contactSupport.setOnClickListener { sendErrorReport(context, exception, appErrorCode, it) }

            customButton.isVisible = !viewModel.buttonText.isNullOrBlank()
            customButton.text = viewModel.buttonText
            // White (0xFFFFFFFF, which is -1 as an Int) counts as no colour given, so the theme's
            // colorPrimary is used instead.
            val buttonColor = viewModel.buttonColor.takeIf { it !=0xFFFFFFFF.toInt() }
                ?: MaterialColors.getColor(requireView(), com.google.android.material.R.attr.colorPrimary)

            customButton.backgroundTintList =
                ColorStateList.valueOf(buttonColor)

            customButton.setOnClickListener { onCustomButtonClicked(it) }
        }
    }


    /** Meldet den Fehler mit Nutzer-Hash und Support-E-Mail-Adresse. */
    private fun sendErrorReport(context: String?, exception: Exception?,
          appErrorCode: AppErrorCode?, view: View) {
        // Missing user hash, screen name or support e-mail are sent as empty strings.
        app.util.sendErrorReport(requireContext(), gson, userRepository.data?.hash ?: "",
              context ?: "", exception, appErrorCode, configRepository.data?.support?.email ?: "")
    }

    private fun onCustomButtonClicked(view: View) {
        try {
            // Without a parent fragment the dialog only dismisses itself; if navigating up throws
            // IllegalStateException, it is dismissed directly.
            if (parentFragment == null) dismiss() else navigateUpFromFragment()
        } catch (e: IllegalStateException) {
            // Navigation nicht möglich: Dialog direkt schließen.
            dismiss()
        }
        // Sent after closing, with an empty bundle; request code 3 gives the key "buttonClick3".
        setFragmentResult("buttonClick" + viewModel.requestCode, bundleOf())
    }

    companion object
}
