/*
 * Shows an emergency dialog built around the current position from LiveTrackingViewModel and
 * offers three actions: calling the emergency number, sending the coordinates by SMS, and sending
 * them by e-mail. The observer keeps the labels in step with each new location, while the SMS and
 * e-mail handlers read the latest value when they are tapped and do nothing if there is no
 * location yet. Calling goes through a CALL_PHONE permission request first. Each launch of an
 * external activity catches ActivityNotFoundException and reports it with showFragmentError.
 */
package com.welrebex.android.ui.main.map.dialog

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import app.resources.LayoutResources
import app.resources.StringResources
import com.welrebex.android.databinding.DialogSosBinding
import app.permissions.createRequest
import tracking.LiveTrackingViewModel
import app.util.formatCoordinateDms
import app.util.showFragmentError
import app.util.showNotificationPrompt
import app.util.showSettingsPrompt as showPhonePrompt
import app.util.toMgrsString
import app.util.viewBinding
import java.util.Locale

class SosDialog : SosDialogBase(LayoutResources.dialogSos) {

    private val binding by viewBinding(DialogSosBinding::bind)
    /**
     * viewModels() scopes this view model to this dialog fragment rather than to its activity.
     */
    private val viewModel : LiveTrackingViewModel by viewModels()
    private val callPermission = createRequest(Manifest.permission.CALL_PHONE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handlers are bound as method references, so each one takes the clicked View but does
        // not use it.
        binding.primaryButton.setOnClickListener(::requestCallPermission)
        binding.footerButton.setOnClickListener(::sendSmsWithLocation)
        binding.secondaryButton.setOnClickListener(::sendEmailWithLocation)

        // Each coordinate is shown both in the formatted notation and as a plain decimal value
        viewModel.locationLiveData.observe(viewLifecycleOwner) { location ->
            binding.sectionTitle.text = getString(StringResources.latitudeLabel).replace(
                "{x}", "${formatCoordinateDms(location.latitude)} / ${String.format(Locale.getDefault(), "%.5f", location.latitude)}"
            )
            // For example, a longitude of 12.3456789 appears after the slash as 12.34568 in a
            // locale that uses a dot as the decimal separator.
            binding.sectionSubtitle.text = getString(StringResources.longitudeLabel).replace(
                "{x}", "${formatCoordinateDms(location.longitude)} / ${String.format(Locale.getDefault(), "%.5f", location.longitude)}"
            )
            binding.footerValue.text = getString(StringResources.mgrsLabel).replace("{x}", location.toMgrsString())
            // The call label depends only on the emergency number string, yet it is rewritten on
            // every location update.
            binding.primaryButton.text = getString(StringResources.callLabel).replace("{x}", getString(
                StringResources.emergencyNumber
            ))
        }
    }

    /**
     * The denied callback shows showPhonePrompt only when its second flag is true; when that flag
     * is false, a denial does nothing.
     */
    private fun requestCallPermission(view: View) {
        callPermission.launch(
            rationaleCallback = { _, rationalePermissionLauncher ->
                showNotificationPrompt(rationalePermissionLauncher)
            },
            deniedCallback = { _, never ->
                if (never) showPhonePrompt()
            },
            grantedCallback = {
                try {
                    // ACTION_CALL places the call without a confirmation step, which is why it
                    // runs only from the granted callback.
                    startActivity(Intent(Intent.ACTION_CALL).apply {
                        data = Uri.parse("tel:${getString(StringResources.emergencyNumber)}")
                    })
                } catch (e: ActivityNotFoundException) {
                    showFragmentError(e)
                }
            }
        )
    }

    private fun sendSmsWithLocation(view: View) {
        // Tapping before any location has arrived is a silent no-op.
        val location = viewModel.locationLiveData.value ?: return

        try {
            // The smsto: URI has no recipient, so the user chooses one in the messaging app; the
            // text travels in the sms_body extra.
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).apply {
                putExtra("sms_body", getString(StringResources.smsBody).run {
                    // Double.toString keeps full precision here, unlike the five-decimal values
                    // shown on screen and in the e-mail; for example, 48.1234567 stays 48.1234567.
                    replace("{lat}", location.latitude.toString()).replace("{lng}", location.longitude.toString())
                })
            })
        } catch (e: ActivityNotFoundException) {
            showFragmentError(e)
        }
    }

    private fun sendEmailWithLocation(view: View) {
        val location = viewModel.locationLiveData.value ?: return

        try {
            // The chooser is given an empty title.
            startActivity(Intent.createChooser(
                Intent(Intent.ACTION_SENDTO).apply {
                    // A bare mailto: data URI limits the matching apps to e-mail handlers.
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_SUBJECT, getString(StringResources.emailSubject))
                    // The e-mail body template is HTML
                    putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(
                        getString(StringResources.emailBody).run {
                            // Formatting with the default locale can produce a comma separator,
                            // such as 48,12346, inside the e-mail text.
                            replace("{lat}", String.format(Locale.getDefault(), "%.5f", location.latitude))
                                .replace("{lng}", String.format(Locale.getDefault(), "%.5f", location.longitude))
                        }, HtmlCompat.FROM_HTML_MODE_COMPACT
                    ))
                }, ""
            ))
        } catch (e: ActivityNotFoundException) {
            showFragmentError(e)
        }
    }
}
