package com.welrebex.android.ui.main.createRoute;

import if_.l_2;

import jf.m_2;
import jf.n_2;

import tc.c_2;

/**
 * Stateless shared instance that supplies the type options for the cancel button's insets in
 * InsetsConfigurer.
 */
final class TypeInsetsConfigurer extends n_2 implements l_2 {
   public static final TypeInsetsConfigurer instance = new TypeInsetsConfigurer();

   public final void configureType(c_2 typeOptions) {
      m_2.k(typeOptions, "$this$type");
      c_2.c(typeOptions, false, false, false, true, false, false, false, 119, null);
   }

   TypeInsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.configureType((c_2) value);
      return xe.t_2.a;
   }
}
