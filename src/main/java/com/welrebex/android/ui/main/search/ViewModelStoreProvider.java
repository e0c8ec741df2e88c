/*
 * Supplies the ViewModelStore of a navigation back-stack entry, so view models stored there
 * outlive any single fragment and are shared across the whole graph while its entry stays on the
 * back stack.
 */
package com.welrebex.android.ui.main.search;

import androidx.lifecycle.ViewModelStore;
import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.KClass;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    final KClass extrasProducer;

    final Lazy backStackEntry;

    public ViewModelStoreProvider(final Lazy backStackEntry, final KClass extrasProducer) {
        super(0);
        this.backStackEntry = backStackEntry;
        this.extrasProducer = extrasProducer;
    }

    @Override
    public final ViewModelStore invoke() {
        // Resolves the shared lazy entry; the check fails fast if the lookup returned nothing.
        final NavBackStackEntry backStackEntry = (NavBackStackEntry) this.backStackEntry.getValue();
        Intrinsics.checkNotNullExpressionValue(backStackEntry, "backStackEntry");
        // The entry's own store is used, so it is cleared when the graph is popped, not when the
        // dialog is dismissed.
        final ViewModelStore viewModelStore = backStackEntry.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "backStackEntry.viewModelStore");
        return viewModelStore;
    }
}
