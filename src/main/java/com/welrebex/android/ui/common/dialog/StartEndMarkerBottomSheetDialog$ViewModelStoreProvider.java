/*
 * Returns the ViewModelStore of the lazily resolved owner, the store in which the bottom sheet's
 * view model is kept.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StartEndMarkerBottomSheetDialog$ViewModelStoreProvider extends Lambda implements Function0 {
    final Lazy owner;

    public StartEndMarkerBottomSheetDialog$ViewModelStoreProvider(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final ViewModelStore invoke() {
        // The first call resolves the lazy owner; later calls reuse it. Throws if the store is
        // null.
        ViewModelStore store = ((ViewModelStoreOwner) owner.getValue()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
        return store;
    }
}
