package com.welrebex.android.ui.main.createRoute;

import androidx.fragment.app.Fragment;

import if_.a_2;

import jf.n_2;

/**
 * Returns the fragment it was built with. For CreateRouteOnBoardingFragment that fragment is also
 * the view model store owner.
 */
public final class FragmentProvider extends n_2 implements a_2 {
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
