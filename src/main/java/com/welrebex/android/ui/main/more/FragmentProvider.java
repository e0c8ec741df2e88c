/*
 * Returns the fragment it was built with; it is the root of the view-model owner chain, so the
 * fragment acts as its own ViewModelStoreOwner.
 */
package com.welrebex.android.ui.main.more;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda implements Function0 {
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
