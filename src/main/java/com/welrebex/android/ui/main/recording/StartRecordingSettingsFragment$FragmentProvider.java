/*
 * Returns the fragment it was built with on every call. The fragment wraps it in an OwnerProvider,
 * which makes the fragment itself the owner of its view-model store.
 */
package com.welrebex.android.ui.main.recording;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartRecordingSettingsFragment$FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    public StartRecordingSettingsFragment$FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
