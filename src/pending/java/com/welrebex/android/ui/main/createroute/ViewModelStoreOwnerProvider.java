package com.welrebex.android.ui.main.createRoute;

import androidx.lifecycle.ViewModelStoreOwner;

import if_.a_2;

import jf.n_2;

/**
 * The result of the wrapped provider is cast to ViewModelStoreOwner. A provider that returns
 * anything else fails with ClassCastException on invoke.
 */
public final class ViewModelStoreOwnerProvider extends n_2 implements a_2 {
   final a_2 provider;

   public ViewModelStoreOwnerProvider(a_2 provider) {
      super(0);
      this.provider = provider;
   }

   @Override
   public final ViewModelStoreOwner invoke() {
      return (ViewModelStoreOwner) this.provider.invoke();
   }
}
