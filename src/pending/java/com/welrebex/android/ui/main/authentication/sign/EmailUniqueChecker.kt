package com.welrebex.android.ui.main.authentication.sign

import com.welrebex.android.data.model.AuthData
import qd.RxSingle
import qd.RxSingleSource
import ud.SearchMapper
import java.util.Optional

/**
 * Wraps the auth data in an Optional, matching the result type of the social login branch.
 */
internal class EmailUniqueChecker(
    private val authData: AuthData
) : SearchMapper<Boolean, RxSingleSource<Optional<AuthData>>> {
    // The uniqueness result itself is not inspected; the auth data is passed on
    override fun apply(unique: Boolean): RxSingleSource<Optional<AuthData>> = RxSingle.just(Optional.ofNullable(authData))
}
