package com.welrebex.android.ui.main.authentication.sign

import com.welrebex.android.data.model.AuthData
import com.welrebex.android.data.remote.SocialUnknownException
import qd.RxSingle
import qd.RxSingleSource
import ud.SearchMapper
import java.util.Optional

/**
 * Only SocialUnknownException is recovered; every other error is re-emitted unchanged.
 */
internal class SocialUnknownFallback(
    private val authData: AuthData
) : SearchMapper<Throwable, RxSingleSource<Optional<AuthData>>> {
    // An unknown social account continues with its auth data instead of failing
    override fun apply(it: Throwable): RxSingleSource<Optional<AuthData>> =
        if (it is SocialUnknownException) {
            // authData is non-null, so this Optional is never empty.
            RxSingle.just(Optional.ofNullable(authData))
        } else {
            RxSingle.error(it)
        }
}
