package com.welrebex.android.ui.main.createRoute;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import tc.d_2;

/**
 * Stateless shared instance. The per-type insets choices are delegated to TypeInsetsConfigurer.
 */
final class InsetsConfigurer extends Lambda implements Function1 {
   public static final InsetsConfigurer instance = new InsetsConfigurer();

   // Applies the navigation bar insets only
   public final void configureInsets(d_2 options) {
      Intrinsics.checkNotNullParameter(options, "$this$applyInsetter");
      d_2.d(options, false, true, false, false, false, false, false, false, TypeInsetsConfigurer.instance, 253, null);
   }

   InsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.configureInsets((d_2) value);
      return Unit.INSTANCE;
   }
}
