/*
 * Supplies the ViewModelProvider.Factory for the view model lazy. It uses the resolved store
 * owner's default factory when the owner offers one, and the given fragment's default factory
 * otherwise. In TermsDialog the owner and the fragment are the same dialog, so both paths reach
 * the Hilt-wrapped factory.
 */
package com.welrebex.android.ui.main.authentication.sign.terms;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;

public final class ViewModelFactorySupplier extends Lambda implements Function0 {

    final Fragment fragment;
    final Lazy lazy;

    @Override
    public final ViewModelProvider.Factory invoke() {
        final ViewModelStoreOwner owner = ((ViewModelStoreOwner) lazy.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = null;
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            factoryOwner = (HasDefaultViewModelProviderFactory)owner;
        }
        ViewModelProvider.Factory factory;
        // Also falls back to the fragment when the owner returns a null factory.
        if (factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null) {
            factory = fragment.getDefaultViewModelProviderFactory();
        }
        // Throws if even the fragment's factory is null, so callers always receive a non-null
        // factory.
        Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return factory;
    }

    public ViewModelFactorySupplier(final Fragment fragment, final Lazy lazy) {
        super(0);
        this.fragment = fragment;
        this.lazy = lazy;
    }
}
