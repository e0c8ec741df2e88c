/*
 * Supplies the CreationExtras used when the bottom sheet's view model is created. A non-null
 * result from the optional supplier wins; otherwise the owner's default extras are used when it
 * offers them, and otherwise the empty extras.
 */
package com.welrebex.android.ui.common.dialog;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartEndMarkerBottomSheetDialog$CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 supplier;
    final Lazy owner;

    @Override
    public final CreationExtras invoke() {
        // StartEndMarkerBottomSheetDialog passes a null supplier, so for it this step is always
        // skipped.
        Function0 function = this.supplier;
        CreationExtras extras;
        if (function != null) {
            extras = (CreationExtras) function.invoke();
            if (extras != null) {
                return extras;
            }
        }

        // Reading the lazy resolves the store owner on first use.
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) owner.getValue());
        HasDefaultViewModelProviderFactory hasDefault = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
        if (hasDefault != null) {
            extras = hasDefault.getDefaultViewModelCreationExtras();
        } else {
            extras = null;
        }

        // Falling back to Empty means the result is never null.
        if (extras == null) {
            extras = CreationExtras.Empty.INSTANCE;
        }

        return extras;
    }

    public StartEndMarkerBottomSheetDialog$CreationExtrasProvider(Function0 supplier, Lazy owner) {
        super(0);
        this.supplier = supplier;
        this.owner = owner;
    }
}
