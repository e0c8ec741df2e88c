/*
 * Function that casts the wrapped provider's result to ViewModelStoreOwner; a result that is not
 * an owner throws ClassCastException when invoked.
 */
package com.welrebex.android.ui.main.authentication.register.welcome;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreOwnerProvider extends Lambda implements Function0 {
    final Function0 provider;

    public StoreOwnerProvider(Function0 provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.provider.invoke();
    }
}
