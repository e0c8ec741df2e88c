package com.welrebex.android.ui.common.fragment;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Order is the given provider's non-null extras first. Then come the owner's default extras when
 * it implements HasDefaultViewModelProviderFactory, and finally CreationExtras.Empty. The fragment
 * passes null as provider, so the first step is always skipped.
 */
public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 provider;
    final Lazy owner;

    public CreationExtrasProvider(Function0 provider, Lazy owner) {
        super(0);
        this.provider = provider;
        this.owner = owner;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 function0 = this.provider;
        CreationExtras extrasResult;
        if (function0 != null) {
            extrasResult = (CreationExtras) function0.invoke();
            if (extrasResult != null) {
                return extrasResult;
            }
        }
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());
        HasDefaultViewModelProviderFactory hasDefault = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
        if (hasDefault != null) {
            extrasResult = hasDefault.getDefaultViewModelCreationExtras();
        } else {
            extrasResult = null;
        }
        if (extrasResult == null) {
            extrasResult = CreationExtras.Empty.INSTANCE;
        }
        return extrasResult;
    }
}
