/*
 * Turns the fragment's root view into its view binding. The shared INSTANCE is handed to the
 * fragment's view-binding delegate, which calls invoke with the view when binding() is first read.
 */
package com.welrebex.android.ui.main.recording;

import android.view.View;

import com.welrebex.android.databinding.FragmentStartRecordingSettingsBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$BindingFactory extends Lambda<FragmentStartRecordingSettingsBinding> implements Function1<View, FragmentStartRecordingSettingsBinding> {
    public static final StartRecordingSettingsFragment$BindingFactory INSTANCE = new StartRecordingSettingsFragment$BindingFactory();

    StartRecordingSettingsFragment$BindingFactory() {
        super(1);
    }

    @Override
    public final FragmentStartRecordingSettingsBinding invoke(View view) {
        // A null view is rejected here by Kotlin's non-null check, before bind runs.
        Intrinsics.checkNotNullParameter(view, "it");
        return FragmentStartRecordingSettingsBinding.bind(view);
    }
}
