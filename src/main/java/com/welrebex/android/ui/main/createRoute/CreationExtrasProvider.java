/*
 * Supplies the CreationExtras used when the onboarding view model is created. The view model lazy
 * calls it, it resolves the lazy owner, and it picks the extras in the fallback order given above
 * invoke.
 */
package com.welrebex.android.ui.main.createRoute;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasProvider extends Lambda implements Function0 {
   /**
    * The onboarding fragment passes null here, so its extras always come from the owner's defaults
    * or from the empty instance.
    */
   final Function0 extrasProducer;
   final Lazy owner;

   // Uses the producer's extras first, then the owner's defaults, then empty extras
   @Override
   public final CreationExtras invoke() {
      Function0 producer = this.extrasProducer;
      if (producer != null) {
         CreationExtras extras = (CreationExtras) producer.invoke();
         if (extras != null) {
            return extras;
         }
      }

      // Reading the lazy resolves the owner, which in the onboarding fragment is the fragment
      // itself.
      ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) this.owner.getValue());
      CreationExtras defaultExtras = null;
      HasDefaultViewModelProviderFactory factoryOwner;
      if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
      } else {
         factoryOwner = null;
      }

      if (factoryOwner != null) {
         defaultExtras = factoryOwner.getDefaultViewModelCreationExtras();
      }

      if (defaultExtras == null) {
         // Owners without default extras get the shared empty instance, so invoke never returns
         // null.
         defaultExtras = CreationExtras.Empty.INSTANCE;
      }

      return defaultExtras;
   }

   public CreationExtrasProvider(Function0 extrasProducer, Lazy owner) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.owner = owner;
   }
}
