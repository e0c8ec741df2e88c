/*
 * Adapts a zero-argument producer into a ViewModelStoreOwner supplier by invoking it and casting
 * the result. A producer that returns some other object fails with ClassCastException the first
 * time the fragment's owner Lazy is read.
 */
package com.welrebex.android.ui.main.recording;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartRecordingSettingsFragment$OwnerProvider extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
    final Function0 ownerProducer;

    public StartRecordingSettingsFragment$OwnerProvider(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.ownerProducer.invoke();
    }
}
