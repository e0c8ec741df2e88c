package com.welrebex.android.ui.main.createRoute;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import tc.c_2;

/**
 * Stateless shared instance that supplies the type options for the cancel button's insets in
 * InsetsConfigurer.
 */
final class TypeInsetsConfigurer extends Lambda implements Function1 {
   public static final TypeInsetsConfigurer instance = new TypeInsetsConfigurer();

   public final void configureType(c_2 typeOptions) {
      Intrinsics.checkNotNullParameter(typeOptions, "$this$type");
      c_2.c(typeOptions, false, false, false, true, false, false, false, 119, null);
   }

   TypeInsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.configureType((c_2) value);
      return Unit.INSTANCE;
   }
}
