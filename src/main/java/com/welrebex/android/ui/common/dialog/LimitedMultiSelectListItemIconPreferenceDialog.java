/*
 * Adds a lower and an upper bound on how many items may be checked to the multi-select icon
 * preference dialog. onShow reads the bounds and the initial checked flags from the arguments set
 * by Companion.newInstance, seeds selectedIndices with the checked positions, and installs a click
 * listener that enforces the bounds. The flags array and selectedIndices are kept in step with the
 * ListView, and each accepted change is reported through onClick.
 */
package com.welrebex.android.ui.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Multi-select dialog that keeps the number of checked items within the given bounds;
 * above the maximum, the earliest selection is unchecked.
 */
public final class LimitedMultiSelectListItemIconPreferenceDialog extends MultiSelectListItemIconPreferenceDialog {

    public static final Companion Companion = new Companion();

    /**
     * Checked positions, oldest first; initial ones are added in index order. When the maximum is
     * exceeded, the entry at index 0 is the one unchecked.
     */
    private final List<Integer> selectedIndices = new ArrayList<>();

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) dialog;
        Bundle itemsArguments = getArguments();
        // Without multi-choice items in the arguments, the list is left unbounded.
        if ((itemsArguments != null ? getMultiChoiceItems(itemsArguments) : null) == null) {
            return;
        }
        Bundle minArguments = getArguments();
        // Missing arguments mean a lower bound of 0 and an upper bound of Integer.MAX_VALUE.
        int minCount = minArguments != null ? minArguments.getInt("minimumItemCount") : 0;
        Bundle maxArguments = getArguments();
        int maxCount = maxArguments != null
                ? maxArguments.getInt("maximumItemCount", Integer.MAX_VALUE)
                : Integer.MAX_VALUE;
        ListView listView = alertDialog.getListView();

        Bundle checkedArguments = getArguments();
        if (checkedArguments == null) {
            return;
        }
        boolean[] checkedItems = checkedArguments.getBooleanArray("multiChoiceCheckedItems");
        if (checkedItems == null) {
            return;
        }

        // Keeps the indices whose initial flag is true; for example, flags {false, true, true}
        // give selectedIndices [1, 2].
        List<Pair<Integer, Boolean>> indexedItems = new ArrayList<>(checkedItems.length);
        int index = 0;
        for (boolean checked : checkedItems) {
            indexedItems.add(TuplesKt.to(index, checked));
            index++;
        }
        List<Pair<Integer, Boolean>> checkedPairs = new ArrayList<>();
        for (Pair<Integer, Boolean> pair : indexedItems) {
            if (pair.getSecond()) {
                checkedPairs.add(pair);
            }
        }
        Collection<Integer> checkedIndices = new ArrayList<>(checkedPairs.size());
        for (Pair<Integer, Boolean> pair : checkedPairs) {
            checkedIndices.add(pair.getFirst());
        }
        selectedIndices.addAll(checkedIndices);

        listView.setOnItemClickListener((argAdapterView, argView, position, argId) -> {
            // The ListView has already toggled the clicked row when this runs, so the count
            // includes the click. Below the minimum the uncheck is undone: with min 1 and one row
            // checked, unchecking it gives count 0 and the row is checked again, with no onClick
            // call.
            if (listView.getCheckedItemCount() < minCount) {
                listView.setItemChecked(position, true);
            } else if (listView.getCheckedItemCount() > maxCount) {
                // Above the maximum the oldest selection is dropped and the new row kept. With max
                // 2 and selectedIndices [0, 2], checking row 3 gives count 3, unchecks row 0 and
                // leaves [2, 3].
                listView.setItemChecked(selectedIndices.get(0), false);
                checkedItems[selectedIndices.get(0)] = false;
                onClick(dialog, selectedIndices.get(0), false);
                selectedIndices.remove(0);
                checkedItems[position] = true;
                selectedIndices.add(position);
                onClick(dialog, position, true);
            } else {
                // Within bounds the row's new state is recorded as the ListView left it.
                boolean newCheckedState = listView.isItemChecked(position);
                if (newCheckedState) {
                    selectedIndices.add(position);
                } else {
                    selectedIndices.remove(Integer.valueOf(position));
                }

                checkedItems[position] = newCheckedState;
                onClick(dialog, position, newCheckedState);
            }
        });
    }

    public static final class Companion {
        private Companion() {}

        public final LimitedMultiSelectListItemIconPreferenceDialog newInstance(
                String preferenceKey,
                int minimumItemCount,
                int maximumItemCount
        ) {
            LimitedMultiSelectListItemIconPreferenceDialog dialog = new LimitedMultiSelectListItemIconPreferenceDialog();
            Bundle arguments = new Bundle();
            arguments.putString("preference", preferenceKey);
            // These keys must match the names onShow reads for the bounds.
            arguments.putInt("minimumItemCount", minimumItemCount);
            arguments.putInt("maximumItemCount", maximumItemCount);
            dialog.setArguments(arguments);
            return dialog;
        }
    }
}
