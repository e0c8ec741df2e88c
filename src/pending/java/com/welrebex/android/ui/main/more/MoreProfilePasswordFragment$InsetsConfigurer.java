package com.welrebex.android.ui.main.more;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Insets rules for the save button, passed to tc.e_2.a in onViewCreated.
 */
final class MoreProfilePasswordFragment$InsetsConfigurer extends Lambda implements Function1 {
   public static final MoreProfilePasswordFragment$InsetsConfigurer INSTANCE = new MoreProfilePasswordFragment$InsetsConfigurer();

   public final void applyInsets(tc.d_2 receiver) {
      Intrinsics.checkNotNullParameter(receiver, "$this$applyInsetter");
      // Only the second flag is set, and TypeInsetsConfigurer is nested as the inner rules.
      tc.d_2.d(receiver, false, true, false, false, false, false, false, false, MoreProfilePasswordFragment$TypeInsetsConfigurer.INSTANCE, 253, null);
   }

   MoreProfilePasswordFragment$InsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      this.applyInsets((tc.d_2)o);
      return Unit.INSTANCE;
   }
}
