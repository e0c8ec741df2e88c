/*
 * Handles a Throwable for the username screen by mapping an HTTP cause to a domain exception and
 * choosing a dialog: a username error and a uniqueness conflict each get their own message, and
 * anything else goes to the general error display with the original throwable.
 */
package com.welrebex.android.ui.main.more;

import com.welrebex.android.R;
import com.welrebex.android.ext.UsernameException;
import com.welrebex.android.data.repository.UsernameUniqueException;

import app.util.ErrorNavigatorKt;
import app.util.ErrorMapperKt;
import app.resources.AppDirections;
import com.welrebex.android.ui.common.dialog.AppErrorCode;
import util.MapFragmentUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.HttpException;

final class UsernameErrorHandler extends Lambda implements Function1 {
    final MoreProfileUsernameFragment fragment;

    UsernameErrorHandler(MoreProfileUsernameFragment moreProfileUsernameFragment) {
        super(1);
        this.fragment = moreProfileUsernameFragment;
    }

    public final void invoke(Throwable error) {
        Intrinsics.checkNotNullParameter(error, "it");
        // Only the cause is examined, not error itself. An HttpException passed directly is not
        // mapped and falls through to the report branch.
        Throwable cause = error.getCause();
        // Stays null when there is no HTTP cause, so both instanceof tests fail and the else
        // branch runs.
        Throwable httpExceptionError = null;
        HttpException httpException = cause instanceof HttpException ? (HttpException) cause : null;
        if (httpException != null) {
            httpExceptionError = ErrorMapperKt.toDomainException(httpException);
        }
        // For example, an HttpException cause mapped to UsernameUniqueException fails this test
        // and shows the conflict message.
        if (httpExceptionError instanceof UsernameException) {
            // The two dialogs differ only in the message resource; both use error_title as the
            // title.
            MapFragmentUtils.showMessage(this.fragment,
                    AppDirections.ActionFactory.alertDialog(0, null, R.string.error_username, null, 0, null, 0, true, Integer.MIN_VALUE, 0, R.string.error_title, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, null, null, 0, null, -1, 0, null, 0));
        } else if (httpExceptionError instanceof UsernameUniqueException) {
            MapFragmentUtils.showMessage(this.fragment,
                    AppDirections.ActionFactory.alertDialog(0, null, R.string.error_username_conflict, null, 0, null, 0, true, Integer.MIN_VALUE, 0, R.string.error_title, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, null, null, 0, null, -1, 0, null, 0));
        } else {
            // Passes the original error, not the mapped one, with AppErrorCode.NONE.
            ErrorNavigatorKt.showFragmentError(this.fragment, error, null, null, null, null, AppErrorCode.NONE, true, null, 0);
        }
    }

    @Override
    public Object invoke(Object obj) {
        // Any non-Throwable argument fails this cast; the Unit return fits the Function1 contract.
        invoke((Throwable) obj);
        return Unit.INSTANCE;
    }
}
