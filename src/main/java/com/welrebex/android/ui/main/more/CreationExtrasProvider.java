/*
 * Produces the CreationExtras used when the fragment's view model is first created. It prefers
 * extras from an optional producer, then the owner's default extras, then CreationExtras.Empty.
 * The owner Lazy is shared with the store and factory providers, so all three resolve the same
 * ViewModelStoreOwner.
 */
package com.welrebex.android.ui.main.more;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final Lazy owner;

    public CreationExtrasProvider(Function0 extrasProducer, Lazy lazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.owner = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 extrasProducer = this.extrasProducer;
        CreationExtras creationExtras;
        // A null producer, or one that returns null, falls through to the owner's defaults.
        if (extrasProducer != null) {
            creationExtras = (CreationExtras) extrasProducer.invoke();
            if (creationExtras != null) {
                return creationExtras;
            }
        }
        // Reading the Lazy may create the owner on first use; an owner without default-factory
        // support skips straight to the empty extras.
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
        creationExtras = factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : null;
        if (creationExtras == null) {
            creationExtras = CreationExtras.Empty.INSTANCE;
        }
        return creationExtras;
    }
}
