/*
 * Casts what the wrapped provider returns to ViewModelStoreOwner; the fragment wraps this in an
 * unsynchronized lazy so the owner is looked up once, on first use.
 */
package com.welrebex.android.ui.main.more;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MoreProfilePasswordFragment$OwnerProvider extends Lambda implements Function0 {
   final Function0 provider;

   public MoreProfilePasswordFragment$OwnerProvider(Function0 provider) {
      super(0);
      this.provider = provider;
   }

   @Override
   public final ViewModelStoreOwner invoke() {
      return (ViewModelStoreOwner)this.provider.invoke();
   }
}
