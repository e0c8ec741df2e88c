/*
 * Wraps another provider and casts its result to ViewModelStoreOwner; in the onboarding fragment
 * it wraps FragmentProvider behind a lazy that calls it at most once.
 */
package com.welrebex.android.ui.main.createRoute;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelStoreOwnerProvider extends Lambda implements Function0 {
   final Function0 provider;

   public ViewModelStoreOwnerProvider(Function0 provider) {
      super(0);
      this.provider = provider;
   }

   @Override
   public final ViewModelStoreOwner invoke() {
      // A provider result that is not a ViewModelStoreOwner throws ClassCastException here.
      return (ViewModelStoreOwner) this.provider.invoke();
   }
}
