/*
 * Adapts any Function0 into one whose result is cast to ViewModelStoreOwner. The fragment wraps
 * its FragmentProvider this way inside the lazy that supplies the owner for its view model lookup.
 */
package com.welrebex.android.ui.main.more;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelOwnerProvider extends Lambda implements Function0 {
    final Function0 provider;

    public ViewModelOwnerProvider(Function0 provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.provider.invoke();
    }
}
