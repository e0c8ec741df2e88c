/*
 * Asks for a name in one text field. When the positive button is pressed with a valid entry, it
 * publishes the trimmed name as a fragment result and dismisses. configureBuilder builds the view
 * and stores its binding, and onPositiveClick relies on that binding being set.
 */
package com.welrebex.android.ui.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentKt;

import com.welrebex.android.databinding.DialogFolderNameBinding;

import kotlin.text.StringsKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.resources.Strings;

/**
 * Universal dialog for inputting name of something new.
 */
public final class FolderNameDialog extends AlertDialog {

    public static final Companion Companion = new Companion();

    /**
     * Value will be passed as result on success.
     */
    public static final String KEY_NAME = "name";

    private DialogFolderNameBinding binding;

    @Override
    protected void configureBuilder(MaterialAlertDialogBuilder builder) {
        super.configureBuilder(builder);
        builder.setTitle(Strings.folderNameTitle);
        builder.setMessage(Strings.folderNameMessage);
        DialogFolderNameBinding inflated = DialogFolderNameBinding.inflate(LayoutInflater.from(getContext()));
        binding = inflated;
        // field
        binding.etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        binding.etName.setHint(getString(Strings.folderNameHint));
        builder.setView(inflated.getRoot());

        // actions
        builder.setPositiveButton(Strings.folderNamePositive, this);
        builder.setNegativeButton(Strings.cancel, this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        Dialog currentDialog = getDialog();
        androidx.appcompat.app.AlertDialog alertDialog = currentDialog instanceof androidx.appcompat.app.AlertDialog
                ? (androidx.appcompat.app.AlertDialog) currentDialog
                : null;
        if (alertDialog != null) {
            View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                // Setting the button's own click listener replaces the default dismiss-on-click,
                // so an invalid name keeps the dialog open.
                button.setOnClickListener(this::onPositiveClick);
            }
        }
    }

    // region actions

    private void onPositiveClick(View view) {
        Editable text = binding.etName.getText();
        String name = text != null ? StringsKt.trim(text.toString()).toString() : null;
        // validate
        if (name == null || name.length() < 2) {
            // A single space puts the layout into its error state without readable message text.
            binding.tilName.setError(" ");
            return;
        }

        Bundle result = createResultBundle();
        result.putString(KEY_NAME, name);
        // The request key is "clickPositive" followed by getRequestCode(), so a listener must
        // register for that exact combined key. The name travels under KEY_NAME in the bundle from
        // createResultBundle.
        FragmentKt.setFragmentResult(this, "clickPositive" + getRequestCode(), result);
        dismiss();
    }

    // endregion

    public static final class Companion {
        private Companion() {}
    }
}
