package com.welrebex.android.ui.main.authentication.register.profile;

import com.welrebex.android.ext.HttpExceptionError;
import com.welrebex.android.ui.main.more.MoreDirections;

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
 * Error path for submission. The throwable itself must be the HttpException, so a wrapped one is
 * reported instead.
 */
final class HttpErrorHandler extends Lambda implements Function1 {
    final RegisterProfileFragment fragment;

    public final void handle(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        HttpException httpException = it instanceof HttpException ? (HttpException) it : null;
        if ((httpException == null ? null : HttpErrorMapper.map(httpException)) == HttpExceptionError.FIRSTNAME) {
            // The dialog is built from MoreDirections, with the same texts that StateErrorHandler
            // uses.
            MapFragmentUtils.navigate(this.fragment, MoreDirections.Companion.actionMessageDialog(MoreDirections.Companion, 0, null, AppStrings.firstNameErrorText, null, 0, null, 0, false, 0, 0, AppStrings.errorDialogActionText, null, 0, 0, 0, null, 0, 0, null, 0, 0, 0, null, 0, 0, null, 0, 0, 0, null, 0, false, 0, null, 0, null, null, 0, null, 0, 0, null, 0, -1029, 2047, null));
        } else {
            ErrorReporter.report(this.fragment, it, null, null, null, 0, 0, false, 0, 254, null);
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
