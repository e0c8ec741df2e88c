package com.welrebex.android.ui.main.more;

import com.welrebex.android.R;
import com.welrebex.android.ext.HttpExceptionError;

import feedback.ErrorReporter;
import feedback.HttpErrorMapper;
import util.MapFragmentUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.HttpException;

/**
 * Error callback for the username screen. Only an HttpException carried as the cause is mapped;
 * everything else is reported.
 */
final class UsernameErrorHandler extends Lambda implements Function1 {
    final MoreProfileUsernameFragment fragment;

    UsernameErrorHandler(MoreProfileUsernameFragment moreProfileUsernameFragment) {
        super(1);
        this.fragment = moreProfileUsernameFragment;
    }

    public final void invoke(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "it");
        // Only the cause is examined, not th itself. An HttpException passed directly is not
        // mapped and falls through to the report branch.
        Throwable cause = th.getCause();
        HttpExceptionError httpExceptionError = null;
        HttpException httpException = cause instanceof HttpException ? (HttpException) cause : null;
        if (httpException != null) {
            httpExceptionError = HttpErrorMapper.map(httpException);
        }
        // USERNAME and USERNAME_CONFLICT each show a titled message with their own text. Any other
        // mapping, or no HttpException at all, goes to ErrorReporter.
        if (httpExceptionError == HttpExceptionError.USERNAME) {
            MapFragmentUtils.showMessage(this.fragment,
                    MessageConfig.Companion.create$default(MessageConfig.Companion, 0, null, R.string.error_username, null, 0, null, 0, false, 0, 0, R.string.error_title, null, 0, 0, 0,
                    null, 0, 0, null, 0, 0, 0, null, 0, 0, null, 0, 0, 0, null, 0, false, 0, null, 0, null, null, 0,
                    null, 0, 0, null, 0, -1029, 2047, null));
        } else if (httpExceptionError == HttpExceptionError.USERNAME_CONFLICT) {
            MapFragmentUtils.showMessage(this.fragment,
                    MessageConfig.Companion.create$default(MessageConfig.Companion, 0, null, R.string.error_username_conflict, null, 0, null, 0, false, 0, 0, R.string.error_title, null, 0, 0, 0,
                    null, 0, 0, null, 0, 0, 0, null, 0, 0, null, 0, 0, 0, null, 0, false, 0, null, 0, null, null, 0,
                    null, 0, 0, null, 0, -1029, 2047, null));
        } else {
            ErrorReporter.report$default(this.fragment, th, null, null, null, 0, 0, false, 0, 254, null);
        }
    }

    /**
     * Function1 bridge. Passing a non-Throwable throws ClassCastException.
     */
    @Override
    public Object invoke(Object obj) {
        invoke((Throwable) obj);
        return Unit.INSTANCE;
    }
}
