/*
 * Returns the view model store of a lazily looked-up navigation back stack entry. View models kept
 * there last as long as that entry stays on the back stack.
 */
package com.welrebex.android.ui.main.historic;

import androidx.lifecycle.ViewModelStore;
import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
   final Lazy backStackEntryLazy;
   final KProperty qualifier;

   public ViewModelStoreProvider(Lazy backStackEntryLazy, KProperty qualifier) {
      super(0);
      this.backStackEntryLazy = backStackEntryLazy;
      this.qualifier = qualifier;
   }

   @Override
   public final ViewModelStore invoke() {
      // The first read resolves the entry, and later reads of the same Lazy reuse it.
      NavBackStackEntry entry = (NavBackStackEntry) this.backStackEntryLazy.getValue();
      Intrinsics.checkNotNullExpressionValue(entry, "backStackEntry");
      ViewModelStore store = entry.getViewModelStore();
      Intrinsics.checkNotNullExpressionValue(store, "backStackEntry.viewModelStore");
      return store;
   }
}
