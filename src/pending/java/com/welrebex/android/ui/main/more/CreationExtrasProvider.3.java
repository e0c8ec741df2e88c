package com.welrebex.android.ui.main.more;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Precedence is the explicit provider's extras, then the owner's default extras, then
 * CreationExtras.Empty. The result is never null.
 */
public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 provider;
    final Lazy owner;

    public CreationExtrasProvider(Function0 provider, Lazy owner) {
        super(0);
        this.provider = provider;
        this.owner = owner;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras defaultExtras = null;
        CreationExtras extras;
        // MoreSettingsFragment passes null here, so the owner's defaults are always used there.
        if (this.provider != null) {
            extras = (CreationExtras) this.provider.invoke();
            if (extras != null) {
                return extras;
            }
        }

        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.owner.getValue());
        HasDefaultViewModelProviderFactory factoryOwner;
        // An owner without a default factory contributes no extras.
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            factoryOwner = (HasDefaultViewModelProviderFactory) owner;
        } else {
            factoryOwner = null;
        }

        if (factoryOwner != null) {
            defaultExtras = factoryOwner.getDefaultViewModelCreationExtras();
        }

        // The Empty fallback keeps callers from ever receiving null.
        if (defaultExtras == null) {
            extras = CreationExtras.Empty.INSTANCE;
        } else {
            extras = defaultExtras;
        }

        return extras;
    }
}
