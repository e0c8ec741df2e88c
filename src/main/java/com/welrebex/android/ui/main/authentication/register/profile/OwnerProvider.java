/*
 * Wraps another producer and casts its result to ViewModelStoreOwner. The fragment puts it inside
 * a Lazy so the owner is resolved once. A result that is not an owner fails with
 * ClassCastException.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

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
        return (ViewModelStoreOwner) this.provider.invoke();
    }
}
