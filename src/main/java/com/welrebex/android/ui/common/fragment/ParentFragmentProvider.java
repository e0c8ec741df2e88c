/*
 * Returns exactly the fragment given to its constructor, not that fragment's parent, so
 * PhotoChooserFragment's view model is scoped to itself.
 */
package com.welrebex.android.ui.common.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ParentFragmentProvider extends Lambda implements Function0 {

    final Fragment fragment;

    public ParentFragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return fragment;
    }
}
