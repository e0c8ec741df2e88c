/*
 * Resolves the ViewModelStoreOwner by invoking the wrapped producer and casting its result; here
 * the producer is FragmentProvider, so the owner is the fragment itself.
 */
package com.welrebex.android.ui.main.more;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerProvider extends Lambda implements Function0 {
    final Function0 provider;

    public OwnerProvider(Function0 provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        // A producer that returns something other than a ViewModelStoreOwner fails here with
        // ClassCastException.
        return (ViewModelStoreOwner) this.provider.invoke();
    }
}
