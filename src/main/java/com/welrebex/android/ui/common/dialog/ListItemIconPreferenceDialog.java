/*
 * Shows a ListItemIconPreference's entries as a single-choice list with an icon on each row, and
 * stores the value that is tapped. configureBuilder fills the list from the preference. onClick
 * keeps the tapped entry's value in newValue and marks the dialog as confirmed. Later,
 * applyPreferenceChange writes newValue to the preference, but only if the preference's change
 * listener accepts it.
 */
package com.welrebex.android.ui.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.DialogPreference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrebex.android.ui.base.dialog.BaseListItemIconPreferenceDialog;
import com.welrebex.android.ui.common.preference.ListItemIconPreference;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutRes;
import kotlin.Pair;

/**
 * Single-choice list dialog with an icon per item for a ListItemIconPreference: a tap chooses the
 * entry, which is written to the preference when the dialog closes.
 */
public final class ListItemIconPreferenceDialog extends BaseListItemIconPreferenceDialog {

    public static final Companion Companion = new Companion();

    /**
     * The entry value chosen in onClick. It stays null until an item is tapped.
     */
    private String newValue;

    @Override
    protected void configureBuilder(MaterialAlertDialogBuilder builder) {
        super.configureBuilder(builder);
        ListItemIconPreference preference = getIconPreference();
        CharSequence[] entries = preference != null ? preference.getEntries() : null;
        // Without a ListItemIconPreference or its entries, the builder keeps only what the
        // superclass set.
        if (entries == null) {
            return;
        }
        int[] icons = preference.getItemIcons();
        List<Pair<CharSequence, Integer>> rows = new ArrayList<>(entries.length);
        for (int i = 0; i < entries.length; i++) {
            // A row whose index has no icon gets null. For example, with 3 entries and 2 icons,
            // the third row shows no icon.
            rows.add(new Pair<>(entries[i], icons != null && i < icons.length ? icons[i] : null));
        }
        // The row of the preference's current value starts checked. Clicks come back to onClick
        // below.
        builder.setSingleChoiceItems(new ListItemIconDialog.IconListAdapter(builder.getContext(), LayoutRes.singleChoiceIconListItem,
                android.R.id.text1, rows, preference.getIconColor()), preference.findIndexOfValue(preference.getValue()), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ListItemIconPreference preference = getIconPreference();
        // Item indexes are 0 or more, while the dialog buttons use negative constants. This lets
        // one method tell the two kinds of click apart.
        if (which >= 0 && preference != null && preference.getEntryValues() != null) {
            // An item: it is the choice, and the dialog closes as if confirmed.
            newValue = preference.getEntryValues()[which].toString();
            // The preference counts as changed only when the tapped value differs from the stored
            // one.
            setPreferenceChanged(!newValue.equals(preference.getValue()));
            setPositiveButtonClicked(true);
            dialog.dismiss();
        } else {
            // For a button, only the positive button counts as a confirmation.
            setPositiveButtonClicked(which == DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Override
    protected void applyPreferenceChange() {
        ListItemIconPreference preference = getIconPreference();
        // The change listener can refuse newValue, and then the stored value stays as it was.
        if (preference != null && preference.callChangeListener(newValue)) {
            preference.setValue(newValue);
        }
    }

    private ListItemIconPreference getIconPreference() {
        DialogPreference preference = getPreference();
        return preference instanceof ListItemIconPreference ? (ListItemIconPreference) preference : null;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The preference key goes under the "preference" argument.
         */
        public final ListItemIconPreferenceDialog newInstance(String preferenceKey) {
            ListItemIconPreferenceDialog dialog = new ListItemIconPreferenceDialog();
            Bundle bundle = new Bundle();
            bundle.putString("preference", preferenceKey);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
