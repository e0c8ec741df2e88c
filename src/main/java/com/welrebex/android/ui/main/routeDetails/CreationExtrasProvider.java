/*
 * Supplies the CreationExtras used when the view model is created, as a Kotlin no-argument
 * function. An explicit provider wins if it returns non-null. Otherwise the extras come from the
 * lazily resolved store owner's defaults, with CreationExtras.Empty as the last resort, so invoke
 * never returns null.
 */
package com.welrebex.android.ui.main.routeDetails;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 provider;
    final Lazy owner;

    public CreationExtrasProvider(Function0 provider, Lazy owner) {
        super(0);
        this.provider = provider;
        this.owner = owner;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 provider = this.provider;
        CreationExtras extras;
        // ShareSocialFragment passes null here, so its calls go straight to the owner's defaults.
        if (provider != null) {
            extras = (CreationExtras) provider.invoke();
            if (extras != null) {
                return extras;
            }
        }

        // Reading the Lazy here forces the owner to be resolved on first use.
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());
        HasDefaultViewModelProviderFactory factoryOwner;
        if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
            factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
        } else {
            factoryOwner = null;
        }

        if (factoryOwner != null) {
            extras = factoryOwner.getDefaultViewModelCreationExtras();
        } else {
            extras = null;
        }

        if (extras == null) {
            extras = CreationExtras.Empty.INSTANCE;
        }
        return extras;
    }
}
