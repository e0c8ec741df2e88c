/*
 * Supplies the CreationExtras used when the view model is created. A caller-given provider wins
 * when it returns non-null. Otherwise the extras of the shared, lazily resolved store owner are
 * used, and CreationExtras.Empty when neither gives any. The owner Lazy is the same one handed to
 * DefaultFactoryProvider, so both read one owner.
 */
package com.welrebex.android.ui.main.more;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultCreationExtrasProvider extends Lambda implements Function0 {
    final Function0 extrasProvider;
    final Lazy owner;

    public DefaultCreationExtrasProvider(Function0 extrasProvider, Lazy owner) {
        super(0);
        this.extrasProvider = extrasProvider;
        this.owner = owner;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        // The fragment in this package passes null here, so there this branch is skipped and the
        // extras come from the owner.
        if (this.extrasProvider != null && (extras = (CreationExtras)this.extrasProvider.invoke()) != null) {
            return extras;
        }
        ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());

        HasDefaultViewModelProviderFactory hasDefault = (HasDefaultViewModelProviderFactory)((storeOwner instanceof HasDefaultViewModelProviderFactory) ? storeOwner : null);
        if ((hasDefault == null) || (extras = hasDefault.getDefaultViewModelCreationExtras()) == null) {
            extras = CreationExtras.Empty.INSTANCE;
        }
        return extras;
    }
}
