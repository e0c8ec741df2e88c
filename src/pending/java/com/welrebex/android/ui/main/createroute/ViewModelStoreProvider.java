package com.welrebex.android.ui.main.createRoute;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import if_.a_2;

import jf.m_2;
import jf.n_2;

import xe.g_2;

/**
 * Returns the ViewModelStore of the owner reached through lazyOwner. View models created with it
 * live in that owner's store, not in the view's.
 */
public final class ViewModelStoreProvider extends n_2 implements a_2 {
   final g_2 lazyOwner;

   public ViewModelStoreProvider(g_2 lazyOwner) {
      super(0);
      this.lazyOwner = lazyOwner;
   }

   @Override
   public final ViewModelStore invoke() {
      ViewModelStore store = FragmentViewModelLazyKt.a(this.lazyOwner).getViewModelStore();
      m_2.j(store, "owner.viewModelStore");
      return store;
   }
}
