/*
 * Supplies the ViewModelProvider.Factory for the onboarding view model lazy, asking the lazily
 * resolved owner first. In the onboarding fragment the owner and the fragment are the same object,
 * so both paths end at the Hilt base's getDefaultViewModelProviderFactory.
 */
package com.welrebex.android.ui.main.createRoute;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
   final Fragment fragment;
   final Lazy owner;

   public ViewModelFactoryProvider(Fragment fragment, Lazy owner) {
      super(0);
      this.fragment = fragment;
      this.owner = owner;
   }

   // Prefers the owner's default factory and falls back to the fragment's
   @Override
   public final ViewModelProvider.Factory invoke() {
      ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());
      HasDefaultViewModelProviderFactory factoryOwner;
      if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
      } else {
         factoryOwner = null;
      }

      ViewModelProvider.Factory factory;
      // The fragment's factory is used when the owner has no default factory or returns null for
      // it.
      if (factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null) {
         factory = this.fragment.getDefaultViewModelProviderFactory();
      }

      // If the chosen factory is still null, the check fails with an exception instead of
      // returning null.
      Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
      return factory;
   }
}
