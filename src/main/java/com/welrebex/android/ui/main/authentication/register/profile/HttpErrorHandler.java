/*
 * Error callback for the submit state. A throwable that is itself an HttpException and maps to
 * FirstnameException opens an alert dialog with the first-name error text. Anything else goes to
 * the generic fragment error display.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import com.welrebex.android.ext.FirstnameException;

import app.util.ErrorNavigatorKt;
import com.welrebex.android.ui.common.dialog.AppErrorCode;
import app.util.ErrorMapperKt;
import app.resources.AppDirections;
import util.MapFragmentUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.resources.AppStrings;

import retrofit2.HttpException;

final class HttpErrorHandler extends Lambda implements Function1 {
    final RegisterProfileFragment fragment;

    public final void handle(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        HttpException httpException = it instanceof HttpException ? (HttpException) it : null;
        // Only a direct HttpException is mapped here. For example, an IOException gives a null
        // mapping, null is not an instance of FirstnameException, and so the else branch runs.
        if ((httpException == null ? null : ErrorMapperKt.toDomainException(httpException)) instanceof FirstnameException) {
            // The dialog is built from AppDirections, with the same texts that StateErrorHandler
            // uses.
            MapFragmentUtils.navigate(this.fragment, AppDirections.ActionFactory.alertDialog(0, null, AppStrings.firstNameErrorText, null, 0, null, 0, true, Integer.MIN_VALUE, 0, AppStrings.errorDialogActionText, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, null, null, 0, null, -1, 0, null, 0));
        } else {
            // Called with AppErrorCode.NONE and the same fixed arguments that StateErrorHandler
            // uses for its fallback.
            ErrorNavigatorKt.showFragmentError(this.fragment, it, null, null, null, null, AppErrorCode.NONE, true, null, 0);
        }
    }

    HttpErrorHandler(RegisterProfileFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object p1) {
        handle((Throwable) p1);
        return Unit.INSTANCE;
    }
}
