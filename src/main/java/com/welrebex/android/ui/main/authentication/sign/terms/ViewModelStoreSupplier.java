/*
 * Supplies the ViewModelStore that holds the view model, taken from the owner in the given Lazy.
 * TermsDialog shares that Lazy with the extras and factory suppliers, so the store and the factory
 * come from one owner. A null store fails the not-null check instead of being returned.
 */
package com.welrebex.android.ui.main.authentication.sign.terms;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;

public final class ViewModelStoreSupplier extends Lambda implements Function0 {

    final Lazy lazy;

    public ViewModelStoreSupplier(final Lazy lazy) {
        super(0);
        this.lazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        final ViewModelStore viewModelStore = ((ViewModelStoreOwner) lazy.getValue()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
