/*
 * Success handler for the view model's trace stream. It navigates along the actionSaved directions
 * and passes the header, save and delete views as shared elements, each paired with its own
 * transition name. It reads the binding when it runs, and any missing view, or all of them once
 * the binding is null, is left out.
 */
package com.welrebex.android.ui.common.fragment;

import android.view.View;

import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;

import com.welrebex.android.databinding.SaveEditRecordingBinding;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import util.MapFragmentUtils;

final class SharedElementsAction extends Lambda<Unit> implements Function0<Unit> {
    final SaveEditRecordingFragment fragment;

    SharedElementsAction(SaveEditRecordingFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final void navigateToNext() {
        SaveEditRecordingFragment saveEditRecordingFragment = this.fragment;
        NavDirections directions = SaveEditRecordingDirections.Companion.actionSaved();
        Pair[] pairArr = new Pair[3];
        SaveEditRecordingBinding bindingOf = SaveEditRecordingFragment.bindingOf(this.fragment);
        View header;
        Pair headerPair;
        // Each view is read through bindingOf separately and kept only if present.
        if (bindingOf != null && (header = bindingOf.headerView) != null) {
            headerPair = TuplesKt.to(header, header.getTransitionName());
        } else {
            headerPair = null;
        }
        pairArr[0] = headerPair;
        SaveEditRecordingBinding bindingOf2 = SaveEditRecordingFragment.bindingOf(this.fragment);
        View saveButton;
        Pair saveButtonPair;
        if (bindingOf2 != null && (saveButton = bindingOf2.saveButton) != null) {
            saveButtonPair = TuplesKt.to(saveButton, saveButton.getTransitionName());
        } else {
            saveButtonPair = null;
        }
        pairArr[1] = saveButtonPair;
        SaveEditRecordingBinding bindingOf3 = SaveEditRecordingFragment.bindingOf(this.fragment);
        Pair deleteButtonPair = null;
        if (bindingOf3 != null) {
            View deleteButton = bindingOf3.deleteButton;
            if (deleteButton != null) {
                deleteButtonPair = TuplesKt.to(deleteButton, deleteButton.getTransitionName());
            }
        }
        pairArr[2] = deleteButtonPair;
        // filterNotNull removes the null pairs, so the extras hold zero to three entries. For
        // example, with no binding the navigation runs with empty extras.
        Pair[] sharedElements = (Pair[]) ArraysKt.filterNotNull(pairArr).toArray(new Pair[0]);
        MapFragmentUtils.navigate(saveEditRecordingFragment, directions, FragmentNavigatorExtrasKt.FragmentNavigatorExtras(sharedElements));
    }

    @Override
    public Unit invoke() {
        navigateToNext();
        return Unit.INSTANCE;
    }
}
