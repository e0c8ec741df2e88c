/*
 * Supplies the CreationExtras used when a view model is created. It tries three sources in order:
 * the optional producer, then the owner's default extras, then an empty set. TermsFragment passes
 * no producer, so the extras come from the fragment acting as owner.
 */
package com.welrebex.android.ui.main.terms;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class DefaultCreationExtrasProvider extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final Lazy ownerLazy;

    public DefaultCreationExtrasProvider(Function0 extrasProducer, Lazy ownerLazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 producer = this.extrasProducer;
        // A null producer, or one that returns null, falls through to the owner.
        if (producer != null) {
            CreationExtras produced = (CreationExtras)producer.invoke();
            if (produced != null) {
                return produced;
            }
        }

        // Reading the lazy here resolves the owner on first use rather than at construction.
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
        HasDefaultViewModelProviderFactory factoryOwner;
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            factoryOwner = (HasDefaultViewModelProviderFactory) owner;
        } else {
            factoryOwner = null;
        }

        if (factoryOwner != null) {
            CreationExtras defaultExtras = factoryOwner.getDefaultViewModelCreationExtras();
            if (defaultExtras != null) {
                return defaultExtras;
            }
        }

        // Never returns null: an owner without default extras yields the empty extras.
        return CreationExtras.Empty.INSTANCE;
    }
}
