/*
 * Function that returns the fragment given at construction; it is the root of the owner chain
 * behind the onboarding fragment's view model lazy.
 */
package com.welrebex.android.ui.main.createRoute;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.Fragment;

public final class FragmentProvider extends Lambda implements Function0 {
   final Fragment fragment;

   public FragmentProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Fragment invoke() {
      return this.fragment;
   }
}
