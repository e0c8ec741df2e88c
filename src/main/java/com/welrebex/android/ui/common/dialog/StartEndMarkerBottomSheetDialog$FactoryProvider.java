/*
 * Supplies the ViewModelProvider.Factory for the bottom sheet's view model. The owner's default
 * factory is used when the owner offers one and it is not null; otherwise the fragment's own
 * default factory is used.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StartEndMarkerBottomSheetDialog$FactoryProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final Lazy owner;

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Reading the lazy resolves the store owner on first use.
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) owner.getValue());
        HasDefaultViewModelProviderFactory hasDefault = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
        ViewModelProvider.Factory factory;
        if (hasDefault != null) {
            ViewModelProvider.Factory defaultFactory = hasDefault.getDefaultViewModelProviderFactory();
            if (defaultFactory != null) {
                factory = defaultFactory;
                // Throws if the chosen factory is null.
                Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
                return factory;
            }
        }

        // Fallback when the owner has no default factory; StartEndMarkerBottomSheetDialog passes
        // itself as both fragment and owner, so both routes reach the same fragment.
        factory = fragment.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return factory;
    }

    public StartEndMarkerBottomSheetDialog$FactoryProvider(Fragment fragment, Lazy owner) {
        super(0);
        this.fragment = fragment;
        this.owner = owner;
    }
}
