/*
 * Returns the ViewModelStore of the shared owner, which decides where the view model lives; since
 * the owner is this fragment, the model lives in the fragment's store.
 */
package com.welrebex.android.ui.main.more;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;

public final class MoreProfilePasswordFragment$ViewModelStoreProvider extends Lambda implements Function0 {
   final Lazy ownerLazy;

   public MoreProfilePasswordFragment$ViewModelStoreProvider(Lazy ownerLazy) {
      super(0);
      this.ownerLazy = ownerLazy;
   }

   @Override
   public final ViewModelStore invoke() {
      // getValue resolves ownerLazy on the first call from any of the three providers; later calls
      // reuse that owner.
      ViewModelStore store = ((ViewModelStoreOwner) this.ownerLazy.getValue()).getViewModelStore();
      Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
      return store;
   }
}
