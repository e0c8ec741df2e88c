package com.welrebex.android.ui.main.authentication.sign

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import com.welrebex.android.data.model.AuthData
import io.reactivex.rxjava3.functions.Function
import java.util.Optional

/**
 * Wraps the auth data in an Optional, matching the result type of the social login branch.
 */
internal class EmailUniqueChecker(
    private val authData: AuthData
) : Function<Boolean, SingleSource<Optional<AuthData>>> {
    // The uniqueness result itself is not inspected; the auth data is passed on
    override fun apply(unique: Boolean): SingleSource<Optional<AuthData>> = Single.just(Optional.ofNullable(authData))
}
