/*
 * Turns an error from the save request into feedback on the password screen: field errors for the
 * two password exception types, and the app-wide fragment error path for anything else.
 */
package com.welrebex.android.ui.main.more;

import com.welrebex.android.data.remote.PasswordException;
import com.welrebex.android.data.remote.PasswordMatchException;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.resources.AppStrings;

import app.util.ErrorNavigatorKt;
import com.welrebex.android.ui.common.dialog.AppErrorCode;

import kotlin.Unit;

final class MoreProfilePasswordFragment$ErrorHandler extends Lambda implements Function1 {
   final MoreProfilePasswordFragment fragment;

   public final void showError(Throwable it) {
      Intrinsics.checkNotNullParameter(it, "it");
      // Only the first text field gets the invalid-password message; the confirmation field is
      // left as it is.
      if (it instanceof PasswordException) {
         MoreProfilePasswordFragment.getBindingOf(this.fragment).passwordLayout.setError(this.fragment.getString(AppStrings.PASSWORD_INVALID));
      } else if (it instanceof PasswordMatchException) {
         // Highlights both fields without showing a message.
         MoreProfilePasswordFragment.getBindingOf(this.fragment).passwordLayout.setError(" ");
         MoreProfilePasswordFragment.getBindingOf(this.fragment).confirmPasswordLayout.setError(" ");
      } else {
         // Any other throwable goes to the shared error presenter with AppErrorCode.NONE, since it
         // is not tied to either field.
         ErrorNavigatorKt.showFragmentError(this.fragment, it, null, null, null, null, AppErrorCode.NONE, true, null, 0);
      }
   }

   MoreProfilePasswordFragment$ErrorHandler(MoreProfilePasswordFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object o) {
      this.showError((Throwable)o);
      return Unit.INSTANCE;
   }
}
