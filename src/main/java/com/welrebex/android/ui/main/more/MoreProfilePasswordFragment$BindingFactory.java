/*
 * Adapts the generated binding class's static bind(View) to a one-argument Kotlin function, so the
 * fragment's view-binding delegate can turn its root view into a
 * FragmentMoreProfilePasswordBinding.
 */
package com.welrebex.android.ui.main.more;

import android.view.View;

import com.welrebex.android.databinding.FragmentMoreProfilePasswordBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MoreProfilePasswordFragment$BindingFactory extends Lambda implements Function1 {
   /**
    * One shared instance is enough because it holds no state; the fragment passes it to
    * viewBinding.
    */
   public static final MoreProfilePasswordFragment$BindingFactory BINDING = new MoreProfilePasswordFragment$BindingFactory();

   public final FragmentMoreProfilePasswordBinding bind(View it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return FragmentMoreProfilePasswordBinding.bind(it);
   }

   MoreProfilePasswordFragment$BindingFactory() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      return this.bind((View)o);
   }
}
