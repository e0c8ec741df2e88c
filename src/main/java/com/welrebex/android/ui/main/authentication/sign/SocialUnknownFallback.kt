/*
 * Serves as the onErrorResumeNext handler for social login. Any error other than
 * SocialUnknownException is re-emitted unchanged, so only that exception turns into a value.
 */
package com.welrebex.android.ui.main.authentication.sign

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import com.welrebex.android.data.model.AuthData
import com.welrebex.android.data.remote.SocialUnknownException
import io.reactivex.rxjava3.functions.Function
import java.util.Optional

internal class SocialUnknownFallback(
    private val authData: AuthData
) : Function<Throwable, SingleSource<Optional<AuthData>>> {
    // An unknown social account continues with its auth data instead of failing
    override fun apply(it: Throwable): SingleSource<Optional<AuthData>> =
        if (it is SocialUnknownException) {
            Single.just(Optional.ofNullable(authData))
        } else {
            Single.error(it)
        }
}
