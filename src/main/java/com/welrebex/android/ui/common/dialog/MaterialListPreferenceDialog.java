package com.welrebex.android.ui.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreferenceDialogFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The single-choice list preference dialog built with the Material alert builder; a tap on an item
 * chooses it and closes the dialog.
 */
public final class MaterialListPreferenceDialog extends ListPreferenceDialogFragmentCompat {

    public static final Companion Companion = new Companion();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(getPreference().getDialogTitle())
                .setIcon(getPreference().getDialogIcon())
                .setNegativeButton(getPreference().getNegativeButtonText(), this);
        View contentView = onCreateDialogView(requireContext());
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(getPreference().getDialogMessage());
        }
        // The superclass adds the single-choice items, whose click sets the choice and dismisses.
        onPrepareDialogBuilder(builder);
        return builder.create();
    }

    public static final class Companion {
        private Companion() {
        }

        public final MaterialListPreferenceDialog newInstance(String preferenceKey) {
            MaterialListPreferenceDialog dialog = new MaterialListPreferenceDialog();
            Bundle bundle = new Bundle();
            bundle.putString("key", preferenceKey);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
