/*
 * Supplies the factory for createViewModelLazy in SaveEditRecordingFragment. It uses the lazily
 * resolved store owner's default factory when the owner offers one, else the fragment's own
 * default factory.
 */
package com.welrebex.android.ui.common.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;
    final Lazy owner;

    public ViewModelFactoryProvider(Fragment fragment, Lazy owner) {
        super(0);
        this.fragment = fragment;
        this.owner = owner;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());
        HasDefaultViewModelProviderFactory hasDefault = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
        ViewModelProvider.Factory defaultFactory;
        // Falls back to the fragment when the owner lacks HasDefaultViewModelProviderFactory or
        // returns null from it. For SaveEditRecordingFragment, the owner and the fragment are the
        // same object.
        if (hasDefault == null || (defaultFactory = hasDefault.getDefaultViewModelProviderFactory()) == null) {
            defaultFactory = this.fragment.getDefaultViewModelProviderFactory();
        }
        return defaultFactory;
    }
}
