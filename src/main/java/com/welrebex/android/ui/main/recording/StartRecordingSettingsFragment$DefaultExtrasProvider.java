/*
 * Supplies the CreationExtras used when the fragment's view model is created. It tries three
 * sources in order: an optional producer, then the default extras of the lazily resolved owner,
 * then the empty extras object. The fragment constructs this provider with a null producer, so the
 * owner's defaults decide in practice.
 */
package com.welrebex.android.ui.main.recording;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartRecordingSettingsFragment$DefaultExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 extrasProducer;
    final Lazy ownerDelegate;

    public StartRecordingSettingsFragment$DefaultExtrasProvider(Function0 extrasProducer, Lazy ownerDelegate) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerDelegate = ownerDelegate;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        Function0 producer = this.extrasProducer;
        // An absent producer and a producer that returns null both fall through to the owner. Only
        // a non-null producer result skips the owner.
        if (producer == null || (extras = (CreationExtras) producer.invoke()) == null) {
            ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerDelegate.getValue());
            HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
            extras = factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : null;
            // An owner that offers no default extras yields CreationExtras.Empty, so invoke never
            // returns null.
            if (extras == null) {
                extras = CreationExtras.Empty.INSTANCE;
            }
        }
        return extras;
    }
}
