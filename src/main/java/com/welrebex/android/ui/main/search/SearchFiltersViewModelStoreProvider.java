/*
 * Supplies the ViewModelStore of a navigation back-stack entry, so view models kept in it live as
 * long as that entry and are shared by every fragment that asks for the same graph.
 */
package com.welrebex.android.ui.main.search;

import androidx.lifecycle.ViewModelStore;
import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.KClass;

public final class SearchFiltersViewModelStoreProvider extends Lambda implements Function0 {
    final KClass extrasProducer;

    final Lazy backStackEntry;

    public SearchFiltersViewModelStoreProvider(final Lazy backStackEntry, final KClass extrasProducer) {
        super(0);
        this.backStackEntry = backStackEntry;
        this.extrasProducer = extrasProducer;
    }

    @Override
    public final ViewModelStore invoke() {
        // Resolves the shared lazy entry; the null check fails fast if the lookup gave nothing.
        final NavBackStackEntry backStackEntry = (NavBackStackEntry) this.backStackEntry.getValue();
        Intrinsics.checkNotNullExpressionValue(backStackEntry, "backStackEntry");
        // The entry's store is used, not the fragment's, so it is cleared only when the entry
        // leaves the back stack.
        final ViewModelStore viewModelStore = backStackEntry.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "backStackEntry.viewModelStore");
        return viewModelStore;
    }
}
