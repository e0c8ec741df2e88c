/*
 * Turns a zero-argument producer into a supplier of ViewModelStoreOwner by invoking the producer
 * on every call and casting the result.
 */
package com.welrebex.android.ui.main.map;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelOwnerProvider extends Lambda implements Function0 {
   final Function0 ownerProvider;

   public ViewModelOwnerProvider(Function0 ownerProvider) {
      super(0);
      this.ownerProvider = ownerProvider;
   }

   @Override
   public final ViewModelStoreOwner invoke() {
      // A result that is not a store owner throws ClassCastException.
      return (ViewModelStoreOwner)this.ownerProvider.invoke();
   }
}
