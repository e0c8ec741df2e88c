/*
 * Function0 that returns the fragment it was built with. SaveEditRecordingFragment passes itself,
 * so the view model lazy resolves its owner from that fragment.
 */
package com.welrebex.android.ui.common.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
