package com.welrebex.android.ui.main.createRoute;

import if_.l_2;

import jf.m_2;
import jf.n_2;

import tc.d_2;

/**
 * Stateless shared instance. The per-type insets choices are delegated to TypeInsetsConfigurer.
 */
final class InsetsConfigurer extends n_2 implements l_2 {
   public static final InsetsConfigurer instance = new InsetsConfigurer();

   // Applies the navigation bar insets only
   public final void configureInsets(d_2 options) {
      m_2.k(options, "$this$applyInsetter");
      d_2.d(options, false, true, false, false, false, false, false, false, TypeInsetsConfigurer.instance, 253, null);
   }

   InsetsConfigurer() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.configureInsets((d_2) value);
      return xe.t_2.a;
   }
}
