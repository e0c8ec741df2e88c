/*
 * Builds the view model factory for a navigation back stack entry through HiltViewModelFactory, so
 * view models created in that entry's store can receive Hilt injection.
 */
package com.welrebex.android.ui.main.historic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.hilt.navigation.HiltViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
   final Lazy backStackEntryLazy;
   final Fragment fragment;
   final KProperty qualifier;

   public ViewModelFactoryProvider(Fragment fragment, Lazy backStackEntryLazy, KProperty qualifier) {
      super(0);
      this.fragment = fragment;
      this.backStackEntryLazy = backStackEntryLazy;
      this.qualifier = qualifier;
   }

   @Override
   public final ViewModelProvider.Factory invoke() {
      // requireActivity throws IllegalStateException when the fragment is not attached, so the
      // factory must be requested after attach.
      FragmentActivity activity = this.fragment.requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
      // Reading the shared Lazy may perform the back stack lookup here if nothing has resolved it
      // yet.
      NavBackStackEntry entry = (NavBackStackEntry) this.backStackEntryLazy.getValue();
      Intrinsics.checkNotNullExpressionValue(entry, "backStackEntry");
      return HiltViewModelFactory.create(activity, entry);
   }
}
