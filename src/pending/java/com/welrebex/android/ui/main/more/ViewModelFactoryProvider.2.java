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

/**
 * Uses the owner's default factory when the owner implements HasDefaultViewModelProviderFactory,
 * otherwise the fragment's own default factory. With the fragment as owner, both paths yield the
 * fragment's factory.
 */
public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final Lazy owner;

    public ViewModelFactoryProvider(Fragment fragment, Lazy owner) {
        super(0);
        this.fragment = fragment;
        this.owner = owner;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory fragmentProviderFactory;
        ViewModelProvider.Factory defaultFactory;
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());
        ViewModelProvider.Factory ownerFactory = null;
        HasDefaultViewModelProviderFactory factoryOwner = storeOwner instanceof HasDefaultViewModelProviderFactory
                ? (HasDefaultViewModelProviderFactory) storeOwner : null;
        if (factoryOwner != null && (defaultFactory = factoryOwner.getDefaultViewModelProviderFactory()) != null) {
            ownerFactory = defaultFactory;
        }
        if (ownerFactory != null) {
            fragmentProviderFactory = ownerFactory;
        } else {
            fragmentProviderFactory = this.fragment.getDefaultViewModelProviderFactory();
        }
        Intrinsics.checkNotNullExpressionValue(fragmentProviderFactory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return fragmentProviderFactory;
    }
}
