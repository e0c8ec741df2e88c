/*
 * Sets up window-inset handling for the save button and hands the per-type rules to
 * TypeInsetsConfigurer. Both are stateless singletons, so the same rules apply each time the view
 * is created.
 */
package com.welrebex.android.ui.main.more;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;
import dev.chrisbanes.insetter.InsetterDsl;

/**
 * Insets rules for the save button, passed to applyInsetter in onViewCreated.
 */
final class MoreProfilePasswordFragment$InsetsConfigurer extends Lambda implements Function1 {
   public static final MoreProfilePasswordFragment$InsetsConfigurer INSTANCE = new MoreProfilePasswordFragment$InsetsConfigurer();

   public final void applyInsets(InsetterDsl receiver) {
      Intrinsics.checkNotNullParameter(receiver, "$this$applyInsetter");
      // Only the second of the eight type flags is true, so only that one inset type is applied.
      receiver.type(false, true, false, false, false, false, false, false, MoreProfilePasswordFragment$TypeInsetsConfigurer.INSTANCE);
   }

   MoreProfilePasswordFragment$InsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      this.applyInsets((InsetterDsl)o);
      return Unit.INSTANCE;
   }
}
