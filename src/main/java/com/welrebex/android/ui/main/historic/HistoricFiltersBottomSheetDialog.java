/*
 * Binds the filters bottom sheet to a HistoricViewModel kept in the store of the historic graph's
 * back stack entry. Any screen that asks that store for a HistoricViewModel gets the same
 * instance.
 */
package com.welrebex.android.ui.main.historic;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.welrebex.android.R;
import com.welrebex.android.data.model.RoutePeriod;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

public final class HistoricFiltersBottomSheetDialog extends Hilt_HistoricFiltersBottomSheetDialog<RoutePeriod> {
   private final Lazy viewModelLazy;

   public HistoricFiltersBottomSheetDialog() {
      // One Lazy entry feeds the store, the creation extras and the factory, so the back stack
      // lookup runs once, when the view model is first read.
      Lazy backStackEntryLazy = LazyKt.lazy(new BackStackEntryProvider(this, R.id.historic_graph));
      this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
         this,
         Reflection.getOrCreateKotlinClass(HistoricViewModel.class),
         new ViewModelStoreProvider(backStackEntryLazy, null),
         () -> ((androidx.navigation.NavBackStackEntry) backStackEntryLazy.getValue()).getDefaultViewModelCreationExtras(),
         new ViewModelFactoryProvider(this, backStackEntryLazy, null)
      );
   }

   @Override
   public HistoricViewModel getViewModel() {
      return (HistoricViewModel)this.viewModelLazy.getValue();
   }
}
