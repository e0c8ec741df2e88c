/*
 * Turns a producer into one returning a ViewModelStoreOwner by casting its result, and fails with
 * ClassCastException for anything else. TermsFragment wraps FragmentProvider with it inside the
 * owner lazy.
 */
package com.welrebex.android.ui.main.terms;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreOwnerProvider extends Lambda implements Function0 {
    final Function0 ownerProducer;

    public ViewModelStoreOwnerProvider(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner)this.ownerProducer.invoke();
    }
}
