/*
 * Shows a bottom sheet for editing one text value and returns the edited text to the caller as a
 * fragment result. onViewCreated reads the navigation arguments to fill in the title, subtitle,
 * hint and save label, shows either the single-line or the multiline field, and wires both save
 * buttons to saveInput. saveInput validates the single-line field only, closes the sheet, and
 * posts the text under a key built from the request code. When the sheet is shown, onDialogShow
 * focuses whichever field is visible.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import app.ui.settings.BaseBottomSheetFragment
import app.util.PasswordValidator
import app.util.navigateUpFromFragment
import app.util.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.welrebex.android.R
import com.welrebex.android.databinding.DialogEditTextBinding

class EditTextDialog :
    BaseBottomSheetFragment(
        layoutRes = R.layout.dialog_edit_text
    ) {
    /**
     * The show listener is attached here so that focus is requested once the sheet is actually
     * displayed, not while its views are still being created.
     */
    override fun createBottomSheetDialog(): BottomSheetDialog {
        return super.createBottomSheetDialog().apply {
            setOnShowListener { onDialogShow(dialog = this@EditTextDialog) }
        }
    }

    private val binding by viewBinding(DialogEditTextBinding::bind)
    private val args by navArgs<EditTextDialogArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Title text comes from a nonzero titleRes, else from title, else "". It is parsed as
        // compact HTML, so markup in the string renders as styled text.
        binding.header.title = HtmlCompat.fromHtml(
            (args.titleRes.takeIf { it != 0 }?.let { getString(it) } ?: args.title)
                .orEmpty(),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        // The label is resolved in the same order at both positions: resource, then plain string,
        // then a default string for that position. HEADER also hides the bottom button.
        when (args.saveButtonPosition) {
            EditTextDialog.SaveButtonPosition.HEADER -> {
                binding.header.buttonLabel =
                    args.saveButtonRes.takeIf { it != 0 }?.let { getString(it) }
                        ?: args.saveButton ?: getString(R.string.header_button_save)
                binding.saveButton.isVisible = false
            }

            EditTextDialog.SaveButtonPosition.BOTTOM -> {
                binding.saveButton.text =
                    args.saveButtonRes.takeIf { it != 0 }?.let { getString(it) }
                        ?: args.saveButton ?: getString(R.string.bottom_button_save)
            }
        }

        binding.subtitle.text = HtmlCompat.fromHtml(
            args.messageRes.takeIf { it != 0 }?.let { getString(it) }
                ?: args.message.orEmpty(),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        // With messageRes 0 and message null the text resolves to "", so the subtitle is hidden
        // instead of leaving an empty gap.
        binding.subtitle.isVisible = !binding.subtitle.text.isNullOrBlank()

        // The hint falls back to the plain title only, not to titleRes. With titleRes set and hint
        // and title null, the hint is therefore "".
        val hint = args.hintRes.takeIf { it != 0 }?.let { getString(it) }
            ?: args.hint ?: args.title.orEmpty()
        binding.inputLayout.hint = hint
        binding.inputMultiline.hint = hint

        // Exactly one of the two inputs is visible, chosen by multiline.
        binding.inputLayout.isVisible = !args.multiline
        binding.inputMultilineCard.isVisible = args.multiline

        // The clear-text icon is set only for validators other than PasswordValidator, so password
        // fields do not get it here.
        if (args.validator !is PasswordValidator) {
            binding.inputLayout.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
            binding.inputLayout.endIconDrawable =
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_clear_text)
        }
        // The validator is set only on the single-line layout, and the multiline path in saveInput
        // runs no validation.
        binding.inputLayout.validator = args.validator

        // Only the visible field is prefilled with the starting value.
        if (args.multiline) {
            binding.inputMultiline.setText(args.value)
        } else {
            binding.input.setText(args.value)
        }

        // Closing navigates up and sends no result.
        binding.header.setOnCloseButtonClickListener {
            navigateUpFromFragment()
        }
        binding.header.setOnButtonClickListener {
            saveInput()
        }
        binding.saveButton.setOnClickListener {
            saveInput()
        }
    }

    /**
     * Both save buttons call this method, so header and bottom placement behave the same.
     */
    private fun saveInput() {
        if (!args.multiline) {
            // If validation fails, the method returns early: the sheet stays open and no result is
            // sent.
            if (!binding.inputLayout.validate()) return
            navigateUpFromFragment()
            // A result is sent only if the text changed or unchanged saves are allowed. For
            // example, value "abc" left as "abc" with allowSavingDefaultValue false closes the
            // sheet silently.
            if (args.value != binding.input.text.toString() || args.allowSavingDefaultValue) {
                // The request key appends requestCode, so requestCode 3 gives
                // "preferenceEditText3" and callers with different codes listen separately. The
                // bundle key stays "preferenceEditText".
                setFragmentResult(
                    "preferenceEditText" + args.requestCode,
                    bundleOf(
                        "preferenceEditText" to binding.input.text.toString()
                    )
                )
            }
        } else {
            // The multiline text is saved without validation.
            navigateUpFromFragment()
            if (args.value != binding.inputMultiline.text.toString() || args.allowSavingDefaultValue) {
                setFragmentResult(
                    "preferenceEditText" + args.requestCode,
                    bundleOf(
                        "preferenceEditText" to binding.inputMultiline.text.toString()
                    )
                )
            }
        }
    }

    /**
     * Called from the dialog's show listener and focuses the field that onViewCreated made
     * visible.
     */
    private fun onDialogShow(dialog: EditTextDialog) {
        if (dialog.args.multiline) {
            dialog.binding.inputMultiline.requestFocus()
        } else {
            dialog.binding.input.requestFocus()
        }
        // Move the cursor to the end of the single-line input once it is laid out
        requireView().doOnPreDraw {
            dialog.binding.input.setSelection(dialog.binding.input.length())
        }
    }

    companion object {}

    /**
     * This value is read from saveButtonPosition in the arguments and decides where the save label
     * goes.
     */
    enum class SaveButtonPosition {
        HEADER, BOTTOM
    }
}
