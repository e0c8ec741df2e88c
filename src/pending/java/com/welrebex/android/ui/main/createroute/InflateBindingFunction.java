package com.welrebex.android.ui.main.createRoute;

import android.view.View;

import com.welrebex.android.databinding.FragmentCreateRouteOnBoardingBinding;

import if_.l_2;

import jf.m_2;
import jf.n_2;

/**
 * Stateless, so a single shared instance is passed to the binding delegate. It binds the given
 * root view and does not inflate a new layout.
 */
final class InflateBindingFunction extends n_2 implements l_2 {
   public static final InflateBindingFunction instance = new InflateBindingFunction();

   public final FragmentCreateRouteOnBoardingBinding inflateBinding(View it) {
      m_2.k(it, "it");
      return FragmentCreateRouteOnBoardingBinding.bind(it);
   }

   InflateBindingFunction() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      return this.inflateBinding((View) value);
   }
}
