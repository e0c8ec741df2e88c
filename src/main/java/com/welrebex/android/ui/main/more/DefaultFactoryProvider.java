/*
 * Picks the ViewModelProvider.Factory for the view model: the shared owner's default factory when
 * that owner offers one, else the fragment's own default factory. Reading owner.getValue()
 * resolves the Lazy on first use, so the owner is not looked up until the view model is first
 * requested.
 */
package com.welrebex.android.ui.main.more;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DefaultFactoryProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final Lazy owner;

    public DefaultFactoryProvider(Fragment fragment, Lazy owner) {
        super(0);
        this.fragment = fragment;
        this.owner = owner;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());

        HasDefaultViewModelProviderFactory hasDefault = (HasDefaultViewModelProviderFactory)((storeOwner instanceof HasDefaultViewModelProviderFactory) ? storeOwner : null);
        ViewModelProvider.Factory factory;
        if ((hasDefault == null) || (factory = hasDefault.getDefaultViewModelProviderFactory()) == null) {
            factory = this.fragment.getDefaultViewModelProviderFactory();
        }
        // Throws if neither source yields a factory, rather than handing null on to the view model
        // machinery.
        Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return factory;
    }
}
