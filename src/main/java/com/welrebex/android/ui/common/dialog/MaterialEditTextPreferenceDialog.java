/*
 * Shows an androidx edit-text preference dialog through a MaterialAlertDialogBuilder. The title,
 * icon and both buttons come from the preference. The dialog shows the content view, or the
 * preference's message when there is none, and then onPrepareDialogBuilder runs. onBindDialogView
 * lets the superclass bind the edit field first. It then switches the field to several lines when
 * the "multiline" argument is true.
 */
package com.welrebex.android.ui.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The edit-text preference dialog built with the Material alert builder; a multi-line preference
 * edits its text on several lines.
 */
public final class MaterialEditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {

    public static final Companion Companion = new Companion();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment itself listens to both buttons, so the androidx preference dialog sees
        // which button closed it.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(getPreference().getDialogTitle())
                .setIcon(getPreference().getDialogIcon())
                .setPositiveButton(getPreference().getPositiveButtonText(), this)
                .setNegativeButton(getPreference().getNegativeButtonText(), this);
        View contentView = onCreateDialogView(requireContext());
        if (contentView != null) {
            // The view is bound before it is set, so the field already holds the preference's text
            // when the dialog appears.
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(getPreference().getDialogMessage());
        }
        // Runs last, after title, buttons and content are set, so its changes to the builder take
        // effect.
        onPrepareDialogBuilder(builder);
        return builder.create();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        EditText editText = view.findViewById(android.R.id.edit);
        // newInstance always sets the arguments, so requireArguments finds them. A layout without
        // an android.R.id.edit field is left unchanged.
        if (editText != null && requireArguments().getBoolean("multiline")) {
            // With the multi-line flag on a text input, Enter inserts a line break instead of
            // finishing the edit.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // Lifts the single-line limit, so long text wraps and the field grows.
            editText.setSingleLine(false);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /** The preference key goes under "key", where the androidx preference dialogs look it up. */
        public final MaterialEditTextPreferenceDialog newInstance(String preferenceKey, boolean multiline) {
            MaterialEditTextPreferenceDialog dialog = new MaterialEditTextPreferenceDialog();
            Bundle bundle = new Bundle();
            bundle.putString("key", preferenceKey);
            bundle.putBoolean("multiline", multiline);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
