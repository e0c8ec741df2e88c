/*
 * Adapts a no-argument supplier into one typed as a ViewModelStoreOwner. TermsDialog wraps
 * FragmentSupplier in it, so the shared owner Lazy resolves to the dialog itself.
 */
package com.welrebex.android.ui.main.authentication.sign.terms;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreOwnerSupplier extends Lambda implements Function0 {

    final Function0 supplier;

    public ViewModelStoreOwnerSupplier(final Function0 supplier) {
        super(0);
        this.supplier = supplier;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        // The cast fails with an exception if the wrapped supplier returns something that is not a
        // ViewModelStoreOwner.
        return (ViewModelStoreOwner) supplier.invoke();
    }
}
