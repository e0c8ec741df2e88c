package com.welrebex.android.ui.main.createRoute;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import if_.a_2;

import jf.m_2;
import jf.n_2;

import xe.g_2;

/**
 * Picks the factory used to create the view model. When the fragment is its own owner, as in
 * CreateRouteOnBoardingFragment, both branches call the same method on the same object.
 */
public final class ViewModelFactoryProvider extends n_2 implements a_2 {
   final Fragment fragment;
   final g_2 owner;

   public ViewModelFactoryProvider(Fragment fragment, g_2 owner) {
      super(0);
      this.fragment = fragment;
      this.owner = owner;
   }

   // Prefers the owner's default factory and falls back to the fragment's
   @Override
   public final ViewModelProvider.Factory invoke() {
      ViewModelStoreOwner storeOwner = FragmentViewModelLazyKt.a(this.owner);
      HasDefaultViewModelProviderFactory factoryOwner;
      if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
      } else {
         factoryOwner = null;
      }

      ViewModelProvider.Factory factory;
      // A null default factory from the owner also falls back to the fragment's factory.
      if (factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null) {
         factory = this.fragment.getDefaultViewModelProviderFactory();
      }

      m_2.j(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
      return factory;
   }
}
