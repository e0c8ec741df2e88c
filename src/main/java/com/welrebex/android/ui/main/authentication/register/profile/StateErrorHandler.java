/*
 * Picks how to show throwables from the email save state, looking inside one wrapper type before
 * falling back to the generic display.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import com.welrebex.android.data.remote.UserDataStoreException;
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

/**
 * Error path for the input state. A first-name rejection shows a message dialog, and any other
 * throwable goes to the error screen.
 */
final class StateErrorHandler extends Lambda implements Function1 {
    final RegisterProfileFragment fragment;

    public final void handle(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Only a UserDataStoreException is unwrapped, and its cause must be an HttpException that
        // maps to FirstnameException. For example, a bare HttpException, or a
        // UserDataStoreException caused by an IOException, skips the dialog and reaches the
        // generic error display.
        if (it instanceof UserDataStoreException) {
            Throwable cause = it.getCause();
            HttpException httpException = cause instanceof HttpException ? (HttpException) cause : null;
            if ((httpException == null ? null : ErrorMapperKt.toDomainException(httpException)) instanceof FirstnameException) {
                MapFragmentUtils.navigate(this.fragment, AppDirections.ActionFactory.alertDialog(0, null, AppStrings.firstNameErrorText, null, 0, null, 0, true, Integer.MIN_VALUE, 0, AppStrings.errorDialogActionText, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, null, null, 0, null, -1, 0, null, 0));
                // Returning here keeps the generic error display from also being shown after the
                // dialog.
                return;
            }
        }
        // Uses the same fallback arguments as HttpErrorHandler, including AppErrorCode.NONE.
        ErrorNavigatorKt.showFragmentError(this.fragment, it, null, null, null, null, AppErrorCode.NONE, true, null, 0);
    }

    StateErrorHandler(RegisterProfileFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object p1) {
        handle((Throwable) p1);
        return Unit.INSTANCE;
    }
}
