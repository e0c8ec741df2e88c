/*
 * Lazily yields a ViewModelStoreOwner by calling the wrapped function and casting its result; the
 * cast throws ClassCastException if that result is not an owner.
 */
package com.welrebex.android.ui.common.fragment;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerProvider extends Lambda implements Function0 {

    final Function0 function;

    public OwnerProvider(Function0 function) {
        super(0);
        this.function = function;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) function.invoke();
    }
}
