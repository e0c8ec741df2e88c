/*
 * Chooses the side of the save button that absorbs the inset type picked by InsetsConfigurer,
 * applying it as padding.
 */
package com.welrebex.android.ui.main.more;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;
import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

final class MoreProfilePasswordFragment$TypeInsetsConfigurer extends Lambda implements Function1 {
   public static final MoreProfilePasswordFragment$TypeInsetsConfigurer INSTANCE = new MoreProfilePasswordFragment$TypeInsetsConfigurer();

   public final void configureType(InsetterApplyTypeDsl receiver) {
      Intrinsics.checkNotNullParameter(receiver, "$this$type");
      // Only the fourth of the seven flags is true, so the inset is added as padding on that
      // single side and no other.
      receiver.padding(false, false, false, true, false, false, false);
   }

   MoreProfilePasswordFragment$TypeInsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      this.configureType((InsetterApplyTypeDsl)o);
      return Unit.INSTANCE;
   }
}
