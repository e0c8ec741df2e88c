/*
 * Shows an information dialog built from navigation arguments: a title with icon, an optional
 * image, an HTML message and up to four buttons. For each text, a non-zero string resource wins
 * over the plain string. A click on any button navigates up and then posts an empty fragment
 * result. The result key is the button's prefix joined to the request code, so callers must listen
 * for that exact key. Cancelability comes from the arguments and also decides whether the drag
 * handle is shown.
 */
package com.welrebex.android.ui.common.dialog

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.widget.TextViewCompat
import app.resources.ColorRes
import app.ui.settings.BaseDialogFragment
import app.theme.ThemeColors
import com.welrebex.android.databinding.DialogInformationBinding
import app.resources.Layouts
import app.ui.map.InformationDialogArgs
import androidx.navigation.NavArgsLazy
import androidx.fragment.app.setFragmentResult
import app.util.navigateUpFromFragment
import app.util.viewBinding

class InformationDialog : BaseDialogFragment(Layouts.dialogInformation) {

    /**
     * Parsed lazily on first access; a dialog opened without an arguments bundle throws
     * IllegalStateException here instead of showing defaults.
     */
    private val args by NavArgsLazy(InformationDialogArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    private val binding by viewBinding(DialogInformationBinding::bind)

    companion object {
        // The bundle is empty, so the key alone tells the caller which button was pressed:
        // requestCode 7 gives "clickOnSurface7". The other three handlers differ only in their
        // prefix.
        private fun onSurfaceClick(dialog: InformationDialog, requestCode: Int, v: View) {
            dialog.navigateUpFromFragment()
            dialog.setFragmentResult("clickOnSurface" + requestCode, bundleOf())
        }

        private fun onPrimaryClick(dialog: InformationDialog, requestCode: Int, v: View) {
            dialog.navigateUpFromFragment()
            dialog.setFragmentResult("clickPrimary" + requestCode, bundleOf())
        }

        private fun onExplorerClick(dialog: InformationDialog, requestCode: Int, v: View) {
            dialog.navigateUpFromFragment()
            dialog.setFragmentResult("clickExplorer" + requestCode, bundleOf())
        }

        private fun onTextClick(dialog: InformationDialog, requestCode: Int, v: View) {
            dialog.navigateUpFromFragment()
            dialog.setFragmentResult("clickText" + requestCode, bundleOf())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set first because the drag handle visibility just below reads isCancelable.
        isCancelable = args.cancelable
        val requestCode: Int = args.requestCode

        with(binding.drag) {
            visibility = if (isCancelable) View.VISIBLE else View.GONE
        }
        binding.footerText.run {
            // Only the start drawable is set; the zeros clear the other three sides. A
            // titleIconRes of 0 falls back to the type's default icon.
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                args.titleIconRes.takeIf { it != 0 } ?: args.type.titleIconRes,
                0,
                0,
                0
            )
            // Precedence is titleRes, then title, then the type's default title; for example
            // titleRes 0 and title null shows getString(type.titleRes).
            text = args.titleRes.takeIf { it != 0 }?.let { getString(it) } ?: args.title
                ?: getString(args.type.titleRes)
            // The text color and the drawable tint resolve the same type color attribute against
            // the view's theme, so they always match.
            setTextColor(ThemeColors.resolveViewColor(view, args.type.colorAttr))
            TextViewCompat.setCompoundDrawableTintList(
                this,
                ColorStateList.valueOf(ThemeColors.resolveViewColor(view, args.type.colorAttr))
            )
        }
        // let returns non-null Unit after setting the image, so the elvis branch hides the icon
        // only when iconRes is 0.
        args.iconRes.takeIf { it != 0 }?.let { binding.icon.setImageResource(it) }
            ?: with(binding.icon) { visibility = View.GONE }
        // The tint is applied whenever iconTintable is set, even if the icon was just hidden.
        if (args.iconTintable) with(binding.icon) {
            imageTintList =
                ColorStateList.valueOf(ThemeColors.resolveViewColor(view, ColorRes.iconTint))
        }
        // With neither messageRes nor message, the caption is empty; otherwise the text is parsed
        // as compact-mode HTML, so markup in it is rendered, not shown literally.
        val messageText: String = args.messageRes.takeIf { it != 0 }?.let { getString(it) } ?: args.message ?: ""
        with(binding.captionText) {
            text = HtmlCompat.fromHtml(messageText, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }

        // Without a label resource the plain label decides whether the button is shown
        with(binding.onSurfaceButton) {
            // When a resource label exists, visibility is left as the layout defines it. A null or
            // blank plain label hides the button.
            val buttonLabelText =
                args.onSurfaceButtonRes.takeIf { it != 0 }?.let { getString(it) } ?: run {
                    visibility = if (args.onSurfaceButton.isNullOrBlank()) View.GONE else View.VISIBLE
                    args.onSurfaceButton
                }
            text = buttonLabelText
            setOnClickListener { onSurfaceClick(this@InformationDialog, requestCode, it) }
        }

        with(binding.primaryButton) {
            val buttonLabelText =
                args.primaryButtonRes.takeIf { it != 0 }?.let { getString(it) } ?: run {
                    visibility = if (args.primaryButton.isNullOrBlank()) View.GONE else View.VISIBLE
                    args.primaryButton
                }
            text = buttonLabelText
            setOnClickListener { onPrimaryClick(this@InformationDialog, requestCode, it) }
        }

        with(binding.explorerButton) {
            val buttonLabelText =
                args.explorerButtonRes.takeIf { it != 0 }?.let { getString(it) } ?: run {
                    visibility = if (args.explorerButton.isNullOrBlank()) View.GONE else View.VISIBLE
                    args.explorerButton
                }
            text = buttonLabelText
            setOnClickListener { onExplorerClick(this@InformationDialog, requestCode, it) }
        }

        // The underline is set on the text button's paint, so it applies to whatever label is
        // assigned below.
        binding.textButton.paint.isUnderlineText = true
        with(binding.textButton) {
            val buttonLabelText =
                args.textButtonRes.takeIf { it != 0 }?.let { getString(it) } ?: run {
                    visibility = if (args.textButton.isNullOrBlank()) View.GONE else View.VISIBLE
                    args.textButton
                }
            text = buttonLabelText
            // Like the other buttons, this one closes the dialog before reporting, using its own
            // key prefix.
            setOnClickListener {
                onTextClick(this@InformationDialog, requestCode, it)
            }
        }
    }
}
