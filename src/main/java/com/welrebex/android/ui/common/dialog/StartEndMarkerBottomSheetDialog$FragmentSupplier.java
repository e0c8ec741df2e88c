/*
 * Returns the fragment it was built with, serving as the view-model store owner source for
 * StartEndMarkerBottomSheetDialog.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartEndMarkerBottomSheetDialog$FragmentSupplier extends Lambda implements Function0 {
    final Fragment fragment;

    public StartEndMarkerBottomSheetDialog$FragmentSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        // Returns the same fragment instance on every call.
        return fragment;
    }
}
