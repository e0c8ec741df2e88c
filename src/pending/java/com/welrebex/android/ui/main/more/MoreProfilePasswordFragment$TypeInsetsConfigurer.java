package com.welrebex.android.ui.main.more;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Inner insets rules that InsetsConfigurer nests for the save button.
 */
final class MoreProfilePasswordFragment$TypeInsetsConfigurer extends Lambda implements Function1 {
   public static final MoreProfilePasswordFragment$TypeInsetsConfigurer INSTANCE = new MoreProfilePasswordFragment$TypeInsetsConfigurer();

   public final void configureType(tc.c_2 receiver) {
      Intrinsics.checkNotNullParameter(receiver, "$this$type");
      // Only the fourth flag position is true. Every other flag passed here is false.
      tc.c_2.c(receiver, false, false, false, true, false, false, false, 119, null);
   }

   MoreProfilePasswordFragment$TypeInsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      this.configureType((tc.c_2)o);
      return Unit.INSTANCE;
   }
}
