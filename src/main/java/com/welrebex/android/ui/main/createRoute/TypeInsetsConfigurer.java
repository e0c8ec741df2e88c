/*
 * Padding rule used by InsetsConfigurer: the chosen insets become padding on the view along the
 * edge picked by the single true flag.
 */
package com.welrebex.android.ui.main.createRoute;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
final class TypeInsetsConfigurer extends Lambda implements Function1 {
   public static final TypeInsetsConfigurer instance = new TypeInsetsConfigurer();

   public final void configureType(InsetterApplyTypeDsl typeOptions) {
      Intrinsics.checkNotNullParameter(typeOptions, "$this$type");
      // Only the fourth flag is true, so one edge receives inset padding and the rest are left as
      // laid out.
      typeOptions.padding(false, false, false, true, false, false, false);
   }

   TypeInsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.configureType((InsetterApplyTypeDsl) value);
      return Unit.INSTANCE;
   }
}
