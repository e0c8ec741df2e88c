/*
 * Success handler for the view model's route stream. It rebuilds the edits from the current
 * screen, publishes them as an EditResult under the "editResult" fragment result key, then
 * navigates back. It reads the binding and the two preferences captured in onViewCreated at the
 * time it runs, so a destroyed view yields an empty name.
 */
package com.welrebex.android.ui.common.fragment;

import android.text.Editable;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.welrebex.android.ui.common.preference.ActivitiesListItemIconPreference;

import com.welrebex.android.databinding.SaveEditRecordingBinding;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import util.MapFragmentUtils;

final class SaveResultAction extends Lambda<Unit> implements Function0<Unit> {
    final SaveEditRecordingFragment fragment;
    final ActivitiesListItemIconPreference activityPreference;
    final ListPreference privacyPreference;

    SaveResultAction(SaveEditRecordingFragment fragment, ActivitiesListItemIconPreference activityPreference, ListPreference privacyPreference) {
        super(0);
        this.fragment = fragment;
        this.activityPreference = activityPreference;
        this.privacyPreference = privacyPreference;
    }

    public final void sendResult() {
        SaveEditRecordingFragment saveEditRecordingFragment = this.fragment;
        Pair[] pairArr = new Pair[1];
        SaveEditRecordingBinding binding = SaveEditRecordingFragment.bindingOf(this.fragment);
        Editable text;
        String nameResult;
        // Falls back to an empty string here, where onSaveClicked passes null.
        if (binding == null || binding.nameInput == null || (text = binding.nameInput.getText()) == null) {
            nameResult = "";
        } else {
            nameResult = text.toString();
        }
        ListPreference preference = this.activityPreference;
        String activityValue;
        long activityId;
        if (preference != null && (activityValue = preference.getValue()) != null) {
            // Long.parseLong is used here, where onSaveClicked uses toLongOrNull. No preference or
            // no value gives 0.
            activityId = Long.parseLong(activityValue);
        } else {
            activityId = 0L;
        }
        Preference privacy = this.privacyPreference;
        // Never null here. It is false when the preference is missing or isVisible() returns false, while
        // updateRoute receives null in that case.
        Boolean isPrivate = Boolean.valueOf(privacy != null && privacy.isVisible() && Intrinsics.areEqual(this.privacyPreference.getValue(), "1"));
        pairArr[0] = TuplesKt.to("editResult", new SaveEditRecordingFragment.EditResult(nameResult, activityId, isPrivate));
        // The result is set before navigating back, so it is already queued for the "editResult"
        // listener when the screen leaves.
        FragmentKt.setFragmentResult(saveEditRecordingFragment, "editResult", BundleKt.bundleOf(pairArr));
        MapFragmentUtils.navigateBack(this.fragment);
    }

    @Override
    public Unit invoke() {
        sendResult();
        return Unit.INSTANCE;
    }
}
