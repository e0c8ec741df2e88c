/*
 * Supplies the ViewModelStore that holds the fragment's view model. It reads the store from the
 * lazily resolved owner on each call, so the owner is first resolved only when the store is
 * needed.
 */
package com.welrebex.android.ui.main.routeDetails;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    final Lazy owner;

    public ViewModelStoreProvider(Lazy owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore store = ((ViewModelStoreOwner) this.owner.getValue()).getViewModelStore();
        // A null store fails here with an exception instead of later in the view model lookup.
        Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
        return store;
    }
}
