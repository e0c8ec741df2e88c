/*
 * Edits a multi-select list preference whose entries carry icons, holding a working set of chosen
 * values apart from the stored preference until the change is applied. configureBuilder seeds that
 * set from the stored values, writes the entry labels and checked flags into the arguments, and
 * installs an icon list adapter and, when icons are enabled, a clear-selection neutral button. The
 * per-item check callback adds or removes entry values and raises the shared changed flag, and
 * onShow wires the neutral button to clearSelection. applyPreferenceChange offers the working set
 * to the preference's change listener and stores it only if accepted.
 */
package com.welrebex.android.ui.common.dialog;

import kotlin.jvm.internal.PropertyReference1Impl;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.MultiSelectListPreference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrebex.android.ui.base.dialog.BaseListItemIconPreferenceDialog;
import com.welrebex.android.ui.common.preference.MultiSelectListItemIconPreference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import state.BundleState;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.resources.AppStrings;
import app.resources.LayoutRes;

public class MultiSelectListItemIconPreferenceDialog extends BaseListItemIconPreferenceDialog {

    public static final Companion companion = new Companion(null);
    /**
     * Property metadata handed to the state delegate whenever newValues is read.
     */
    static final KProperty[] propertyDelegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(MultiSelectListItemIconPreferenceDialog.class, "newValues", "getNewValues()Ljava/util/HashSet;", 0))};
    /**
     * Backs the working set of selected entry values, with an empty HashSet as its default.
     */
    private final BundleState.StateDelegate newValuesDelegate = BaseListItemIconPreferenceDialog.createStateDelegateDefault(this, new HashSet<>(), null, null, 6, null);

    /**
     * Unchecks every row in the dialog's list and empties the working set; the view argument is
     * the clicked button and is not used.
     */
    private static final void clearSelection(DialogInterface dialog, MultiSelectListItemIconPreferenceDialog preferenceDialog, View it) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(preferenceDialog, "this$0");

        // The dialog must be an AlertDialog; onShow passes the same dialog it received.
        AlertDialog alertDialog = (AlertDialog) dialog;

        int count = alertDialog.getListView().getCount();

        for (int position = 0; position < count; ++position) {
            alertDialog.getListView().setItemChecked(position, false);
        }

        // Checked before clear() runs. The flag is combined with its earlier value, so it is set if
        // anything was selected at the moment of clearing or an earlier toggle already set it.
        // Clearing an already empty set leaves it as it was.
        preferenceDialog.setPreferenceChanged(preferenceDialog.getPreferenceChanged() | !preferenceDialog.getNewValues().isEmpty());
        // Cleared only after the flag above has read whether the set was empty.
        preferenceDialog.getNewValues().clear();
    }

    @Override
    protected void configureBuilder(MaterialAlertDialogBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        super.configureBuilder(builder);
        // Entry labels go into the arguments under "multiChoiceItems"; the value is null when the
        // preference is not the icon subtype.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            MultiSelectListPreference preference = this.getIconPreference();
            arguments.putCharSequenceArray("multiChoiceItems", preference != null ? preference.getEntries() : null);
        }

        Bundle checkedArguments = this.getArguments();
        if (checkedArguments != null) {
            MultiSelectListPreference preference = this.getIconPreference();
            boolean[] checkedItems;
            if (preference != null) {
                // Clearing first makes the working set match the stored values exactly, dropping
                // anything left from before.
                this.getNewValues().clear();
                this.getNewValues().addAll(preference.getValues());
                CharSequence[] entryValues = preference.getEntryValues();
                if (entryValues != null) {
                    // One flag per entry value, in entry order. Example: entry values a, b, c with
                    // stored values {b} give false, true, false.
                    Collection checkedStates = new ArrayList<>(entryValues.length);

                    for (CharSequence entryValue : entryValues) {
                        Set values = preference.getValues();
                        boolean checked;
                        // A null value set counts every entry as unchecked.
                        if (values != null) {
                            Intrinsics.checkNotNullExpressionValue(values, "values");
                            checked = CollectionsKt.contains(values, entryValue);
                        } else {
                            checked = false;
                        }

                        checkedStates.add(checked);
                    }

                    checkedItems = CollectionsKt.toBooleanArray(checkedStates);
                } else {
                    checkedItems = null;
                }
            } else {
                checkedItems = null;
            }

            // Stores null when the preference or its entry values are missing.
            checkedArguments.putBooleanArray("multiChoiceCheckedItems", checkedItems);
        }

        MultiSelectListPreference preference = this.getIconPreference();
        if (preference != null) {
            CharSequence[] entries = preference.getEntries();
            // Without entries, no adapter, positive button or neutral button is set here.
            if (entries != null) {
                Intrinsics.checkNotNullExpressionValue(entries, "entries");
                DialogPreference positivePreference = this.getIconPreference();
                // The positive button is set again with this dialog as listener, so its click
                // reaches onClick(dialog, which).
                builder.setPositiveButton(positivePreference != null ? positivePreference.getPositiveButtonText() : null, this);
                MultiSelectListItemIconPreference iconPreference = this.getIconPreference();
                int[] itemIcons = iconPreference != null ? iconPreference.getItemIcons() : null;
                Context context = builder.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                int itemLayout = LayoutRes.multiSelectIconListItem;

                // Pairs each label with the icon at the same index; getOrNull yields null past the
                // icon array's end. Example: three entries with two icons give the third pair a
                // null icon.
                ArrayList stringsAndIcons = new ArrayList<>(entries.length);
                int index = 0;

                for (CharSequence entry : entries) {
                    int nextIndex = index + 1;
                    stringsAndIcons.add(new Pair(entry, itemIcons != null ? ArraysKt.getOrNull(itemIcons, index) : null));
                    index = nextIndex;
                }

                MultiSelectListItemIconPreference tintPreference = this.getIconPreference();
                Integer tintColor = tintPreference != null ? tintPreference.getTintColor() : null;
                // No item click listener is passed with the adapter.
                builder.setAdapter(new ListItemIconDialog.IconListAdapter(context, itemLayout, android.R.id.text1, stringsAndIcons, tintColor), null);
                MultiSelectListItemIconPreference neutralPreference = this.getIconPreference();
                // The clear-selection button, and its color stored under "neutralButtonColor", are
                // added only when the preference has icons enabled.
                if (neutralPreference != null && neutralPreference.isIconsEnabled()) {
                    builder.setNeutralButton(AppStrings.clearSelection, this);
                    MultiSelectListItemIconPreference colorPreference = this.getIconPreference();
                    if (colorPreference != null) {
                        int iconColor = colorPreference.getIconColor();
                        BaseBundle colorArguments = this.getArguments();
                        if (colorArguments != null) {
                            colorArguments.putInt("neutralButtonColor", iconColor);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // Only the positive button records true; any other button records false.
        this.setPositiveButtonClicked(which == DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onShow(dialog);
        // The neutral button clears all checked items without closing the dialog
        View neutralButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
        // Null when no neutral button was added, for example with icons disabled or no entries.
        // Setting the listener straight on the button replaces the dialog's own handler, which
        // would dismiss it.
        if (neutralButton != null) {
            neutralButton.setOnClickListener((new View.OnClickListener() {
                public final void onClick(View it) {
                    MultiSelectListItemIconPreferenceDialog.clearSelection(dialog, MultiSelectListItemIconPreferenceDialog.this, it);
                }
            }));
        }

    }

    @Override
    protected void applyPreferenceChange() {
        MultiSelectListItemIconPreference preference = this.getIconPreference();
        // The same working set is passed to the listener and then stored, and only if the listener
        // accepts it.
        if (preference != null && preference.callChangeListener(this.getNewValues())) {
            preference.setValues(this.getNewValues());
        }

    }

    /**
     * which is the list position and indexes entryValues, so the list rows must follow entry value
     * order. add and remove return false when nothing changes, so the flag rises only on a real
     * change and then stays set. Example: checking "b" with the set {a} adds it, returns true, and
     * sets the flag.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        MultiSelectListPreference preference = this.getIconPreference();
        if (preference != null) {
            CharSequence[] entryValues = preference.getEntryValues();
            if (entryValues != null) {
                boolean changed;
                boolean updated;
                if (isChecked) {
                    // The earlier flag is read before the set changes, the same in both branches.
                    changed = this.getPreferenceChanged();
                    updated = this.getNewValues().add(entryValues[which].toString());
                } else {
                    changed = this.getPreferenceChanged();
                    updated = this.getNewValues().remove(entryValues[which].toString());
                }
                this.setPreferenceChanged(updated | changed);
            }
        }

    }

    /**
     * Returns null when the preference is not the icon subtype, so every caller checks for null.
     */
    private final MultiSelectListItemIconPreference getIconPreference() {
        DialogPreference preference = this.getPreference();
        return preference instanceof MultiSelectListItemIconPreference ? (MultiSelectListItemIconPreference) preference : null;
    }

    private final HashSet getNewValues() {
        return (HashSet) this.newValuesDelegate.getValue(this, propertyDelegates[0]);

    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final MultiSelectListItemIconPreferenceDialog newInstance(String preferenceKey) {
            Intrinsics.checkNotNullParameter(preferenceKey, "preferenceKey");
            MultiSelectListItemIconPreferenceDialog dialog = new MultiSelectListItemIconPreferenceDialog();
            Bundle bundle = new Bundle();
            // The key goes under "preference", not under the "key" argument that
            // MaterialMultiSelectListPreferenceDialog uses.
            bundle.putString("preference", preferenceKey);
            dialog.setArguments(bundle);
            return dialog;
        }

        private Companion() {
        }
    }
}
