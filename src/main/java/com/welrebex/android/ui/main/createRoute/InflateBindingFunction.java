/*
 * Function the view binding delegate calls with the fragment's root view to get a
 * FragmentCreateRouteOnBoardingBinding. The shared instance holds no state, so a single copy
 * serves every fragment.
 */
package com.welrebex.android.ui.main.createRoute;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import android.view.View;

import com.welrebex.android.databinding.FragmentCreateRouteOnBoardingBinding;

final class InflateBindingFunction extends Lambda implements Function1 {
   public static final InflateBindingFunction instance = new InflateBindingFunction();

   public final FragmentCreateRouteOnBoardingBinding inflateBinding(View it) {
      Intrinsics.checkNotNullParameter(it, "it");
      // bind works on the view the Fragment already inflated from its layout id; it does not
      // inflate a new one.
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
