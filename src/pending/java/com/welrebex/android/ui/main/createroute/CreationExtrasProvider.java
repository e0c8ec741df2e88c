package com.welrebex.android.ui.main.createRoute;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import if_.a_2;

import jf.n_2;

import xe.g_2;

/**
 * Supplies the view model's creation extras only when asked. CreateRouteOnBoardingFragment passes
 * a null producer, so its extras always come from the owner's defaults or the empty fallback.
 */
public final class CreationExtrasProvider extends n_2 implements a_2 {
   final a_2 extrasProducer;
   final g_2 owner;

   // Uses the producer's extras first, then the owner's defaults, then empty extras
   @Override
   public final q0.a_2 invoke() {
      a_2 producer = this.extrasProducer;
      // A producer that returns null is treated the same as having no producer.
      if (producer != null) {
         q0.a_2 extras = (q0.a_2) producer.invoke();
         if (extras != null) {
            return extras;
         }
      }

      ViewModelStoreOwner storeOwner = FragmentViewModelLazyKt.a(this.owner);
      q0.a_2 defaultExtras = null;
      HasDefaultViewModelProviderFactory factoryOwner;
      // An owner that has no default factory contributes no default extras.
      if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory) storeOwner;
      } else {
         factoryOwner = null;
      }

      if (factoryOwner != null) {
         defaultExtras = factoryOwner.getDefaultViewModelCreationExtras();
      }

      if (defaultExtras == null) {
         defaultExtras = q0.a_2.a_3.b;
      }

      return defaultExtras;
   }

   public CreationExtrasProvider(a_2 extrasProducer, g_2 owner) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.owner = owner;
   }
}
