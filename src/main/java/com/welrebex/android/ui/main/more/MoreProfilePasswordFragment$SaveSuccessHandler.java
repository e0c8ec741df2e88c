/*
 * Handles a successful password save by confirming it with a long snackbar and leaving the screen.
 */
package com.welrebex.android.ui.main.more;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.resources.AppStrings;

import util.MapFragmentUtils;

import kotlin.Unit;

final class MoreProfilePasswordFragment$SaveSuccessHandler extends Lambda implements Function0 {
   final MoreProfilePasswordFragment fragment;

   /**
    * The snackbar is made before navigating back.
    */
   public final void showSavedAndClose() {
      // requireView throws if the fragment has no view at that moment; the state observer is tied
      // to the view lifecycle, so it normally runs while a view exists.
      Snackbar.make(this.fragment.requireView(), AppStrings.PASSWORD_SAVED, Snackbar.LENGTH_LONG).show();
      MapFragmentUtils.navigateBack(this.fragment);
   }

   MoreProfilePasswordFragment$SaveSuccessHandler(MoreProfilePasswordFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      this.showSavedAndClose();
      return Unit.INSTANCE;
   }
}
