/*
 * Supplies the CreationExtras used when a view model is built: first from a caller-supplied
 * provider, then from the default extras of a lazily resolved store owner, and finally
 * CreationExtras.Empty, so the result is never null.
 */
package com.welrebex.android.ui.main.authentication.register.welcome;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Lazy owner;
    final Function0 provider;

    public CreationExtrasProvider(Function0 provider, Lazy owner) {
        super(0);
        this.provider = provider;
        this.owner = owner;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 provider = this.provider;
        CreationExtras creationExtras = null;
        // A null provider, or a provider that returns null, falls through to the owner's defaults;
        // the owner Lazy is only resolved past this point.
        CreationExtras creationExtras2 = provider != null ? (CreationExtras) provider.invoke() : null;
        if (creationExtras2 != null) {
            return creationExtras2;
        }

        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.owner.getValue());
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        if (hasDefaultViewModelProviderFactory != null) {
            creationExtras = hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras();
        }
        // Owners that do not implement HasDefaultViewModelProviderFactory, or that return null
        // extras, yield CreationExtras.Empty.
        return creationExtras == null ? CreationExtras.Empty.INSTANCE : creationExtras;
    }
}
