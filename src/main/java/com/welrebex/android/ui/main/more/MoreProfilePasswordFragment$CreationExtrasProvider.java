/*
 * Supplies the CreationExtras used when the fragment's view model is created, preferring an
 * explicit producer, then the owner's defaults, then an empty set. It shares ownerLazy with the
 * store and factory providers, so all three resolve against the same owner.
 */
package com.welrebex.android.ui.main.more;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;

public final class MoreProfilePasswordFragment$CreationExtrasProvider extends Lambda implements Function0 {
   final Function0 extrasProducer;
   final Lazy ownerLazy;

   @Override
   public final CreationExtras invoke() {
      Function0 producer = this.extrasProducer;
      CreationExtras extras;
      // The fragment builds this with a null producer, so this branch is skipped there and the
      // owner's defaults are used.
      if (producer != null) {
         extras = (CreationExtras)producer.invoke();
         if (extras != null) {
            return extras;
         }
      }

      ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
      HasDefaultViewModelProviderFactory factoryOwner;
      if (owner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory)owner;
      } else {
         factoryOwner = null;
      }

      if (factoryOwner != null) {
         extras = factoryOwner.getDefaultViewModelCreationExtras();
      } else {
         extras = null;
      }

      // Reached when the owner does not implement HasDefaultViewModelProviderFactory or returns
      // null, so the result is never null.
      if (extras == null) {
         extras = CreationExtras.Empty.INSTANCE;
      }

      return extras;
   }

   public MoreProfilePasswordFragment$CreationExtrasProvider(Function0 extrasProducer, Lazy ownerLazy) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.ownerLazy = ownerLazy;
   }
}
