/*
 * Wraps another supplier and returns its result as a ViewModelStoreOwner; the lazy owner in
 * StartEndMarkerBottomSheetDialog is built from it.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartEndMarkerBottomSheetDialog$ViewModelStoreOwnerSupplier extends Lambda implements Function0 {
    final Function0 supplier;

    public StartEndMarkerBottomSheetDialog$ViewModelStoreOwnerSupplier(Function0 supplier) {
        super(0);
        this.supplier = supplier;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        // Throws ClassCastException if the supplier's result is not a ViewModelStoreOwner.
        return (ViewModelStoreOwner) supplier.invoke();
    }
}
