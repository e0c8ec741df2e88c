/*
 * Configuration block passed to applyInsetter for the onboarding cancel button. It picks which
 * inset types apply and hands the padding rule to TypeInsetsConfigurer, and both are stateless
 * shared instances.
 */
package com.welrebex.android.ui.main.createRoute;

import dev.chrisbanes.insetter.InsetterDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
final class InsetsConfigurer extends Lambda implements Function1 {
   public static final InsetsConfigurer instance = new InsetsConfigurer();

   // Applies the navigation bar insets only
   public final void configureInsets(InsetterDsl options) {
      Intrinsics.checkNotNullParameter(options, "$this$applyInsetter");
      // The boolean flags follow the parameter order of the InsetterDsl type function, and the
      // last argument sets what those insets change on the view.
      options.type(false, true, false, false, false, false, false, false, TypeInsetsConfigurer.instance);
   }

   InsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.configureInsets((InsetterDsl) value);
      return Unit.INSTANCE;
   }
}
