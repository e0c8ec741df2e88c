/*
 * Supplies the CreationExtras used when a view model is built. A non-null result from the given
 * supplier is used first. Otherwise the extras come from the lazily resolved store owner when that
 * owner offers default extras, and CreationExtras.Empty is the last fallback. TermsDialog passes
 * null as the supplier, so there the owner path is always taken.
 */
package com.welrebex.android.ui.main.authentication.sign.terms;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;

public final class CreationExtrasSupplier extends Lambda implements Function0 {

    final Function0 supplier;
    final Lazy lazy;

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        // A null supplier and a supplier that returns null both fall through to the owner.
        if (supplier != null && (creationExtras = (CreationExtras) supplier.invoke()) != null) {
            return creationExtras;
        }
        // Reading the Lazy resolves the owner on first use, and later reads reuse that owner.
        final ViewModelStoreOwner owner = ((ViewModelStoreOwner) lazy.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = null;
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            factoryOwner = (HasDefaultViewModelProviderFactory)owner;
        }
        if (factoryOwner != null) {
            creationExtras = factoryOwner.getDefaultViewModelCreationExtras();
        }
        else {
            creationExtras = null;
        }
        // Empty keeps the result non-null, for example when the owner does not implement
        // HasDefaultViewModelProviderFactory.
        if (creationExtras == null) {
            creationExtras = CreationExtras.Empty.INSTANCE;
        }
        return creationExtras;
    }

    public CreationExtrasSupplier(final Function0 supplier, final Lazy lazy) {
        super(0);
        this.supplier = supplier;
        this.lazy = lazy;
    }
}
