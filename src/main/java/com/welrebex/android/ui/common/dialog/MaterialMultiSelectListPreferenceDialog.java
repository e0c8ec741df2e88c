/*
 * Shows a multi-select list preference in a Material alert dialog and decides whether the new
 * selection is kept. onCreateDialog builds the dialog from the preference's title, icon, button
 * texts and either a bound custom view or its message. onClick records the last pressed button,
 * onDismiss raises a flag, and onDialogClosed uses that recorded button to pick the result.
 * clickedButton and dismissed are shared by these callbacks, so a positive result counts only if
 * the positive click is recorded before the dismiss is handled.
 */
package com.welrebex.android.ui.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialMultiSelectListPreferenceDialog extends MultiSelectListPreferenceDialogFragmentCompat {

    public static final Companion companion = new Companion(null);
    /**
     * Set by onDismiss and cleared again as soon as onDialogClosed reads it, so one dismiss
     * affects one close.
     */
    private boolean dismissed;
    private int clickedButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts as negative for each new dialog, so closing it without pressing any button
        // reports no change.
        clickedButton = DialogInterface.BUTTON_NEGATIVE;
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(getPreference().getDialogTitle())
                .setIcon(getPreference().getDialogIcon())
                .setPositiveButton(getPreference().getPositiveButtonText(), this)
                .setNegativeButton(getPreference().getNegativeButtonText(), this);
        // Throws if the builder chain returned null.
        Intrinsics.checkNotNullExpressionValue(builder, "MaterialAlertDialogBuild\u2026negativeButtonText, this)");
        View contentView = onCreateDialogView(requireContext());
        // A null content view means the dialog falls back to the preference's plain message.
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(getPreference().getDialogMessage());
        }
        // Runs after the title, buttons and content are set, so the multi-select base class can
        // add its checked list items on top of them.
        onPrepareDialogBuilder(builder);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        return dialog;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // After a dismiss the result follows the last clicked button
        if (dismissed) {
            dismissed = false;
            // Example: the positive button sets clickedButton to BUTTON_POSITIVE, so the base
            // class gets true; any other button or none gives false.
            super.onDialogClosed(clickedButton == DialogInterface.BUTTON_POSITIVE);
        } else {
            super.onDialogClosed(positiveResult);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        clickedButton = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dismissed = true;
        super.onDismiss(dialog);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The preference dialog base class finds its preference through the "key" argument, so
         * that name must stay as it is.
         */
        public final MaterialMultiSelectListPreferenceDialog newInstance(String preferenceKey) {
            Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
            MaterialMultiSelectListPreferenceDialog dialog = new MaterialMultiSelectListPreferenceDialog();
            Bundle bundle = new Bundle();
            bundle.putString("key", preferenceKey);
            dialog.setArguments(bundle);
            return dialog;
        }

        private Companion() {
        }
    }
}
