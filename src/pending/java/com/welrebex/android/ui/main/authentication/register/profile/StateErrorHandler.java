package com.welrebex.android.ui.main.authentication.register.profile;

import com.welrebex.android.data.remote.UserDataStoreException;
import com.welrebex.android.ext.HttpExceptionError;

import extensions.ErrorReporter;
import extensions.HttpErrorMapper;
import util.MapFragmentUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.resources.AppStrings;

import retrofit2.HttpException;

/**
 * Error path for the input state. A first-name rejection shows a message dialog, and any other
 * throwable goes to ErrorReporter.
 */
final class StateErrorHandler extends Lambda implements Function1 {
    final RegisterProfileFragment fragment;

    public final void handle(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it instanceof UserDataStoreException) {
            // Here the HTTP error must be the cause of a UserDataStoreException, not the throwable
            // itself. Any other cause falls through to the report.
            Throwable cause = it.getCause();
            HttpException httpException = cause instanceof HttpException ? (HttpException) cause : null;
            if ((httpException == null ? null : HttpErrorMapper.map(httpException)) == HttpExceptionError.FIRSTNAME) {
                MapFragmentUtils.navigate(this.fragment, RegisterProfileFragmentDirections.Companion.actionMessageDialog(RegisterProfileFragmentDirections.Companion, 0, null, AppStrings.firstNameErrorText, null, 0, null, 0, false, 0, 0, AppStrings.errorDialogActionText, null, 0, 0, 0, null, 0, 0, null, 0, 0, 0, null, 0, 0, null, 0, 0, 0, null, 0, false, 0, null, 0, null, null, 0, null, 0, 0, null, 0, -1029, 2047, null));
                // Returns so the dialog case is not also reported.
                return;
            }
        }
        ErrorReporter.report(this.fragment, it, null, null, null, 0, 0, false, 0, 254, null);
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
