/*
 * Runs after a registration token arrives. It clears two stored account preferences, then
 * refreshes user, capability and session data one after another. The returned Completable finishes
 * only when that whole chain has run.
 */
package com.welrebex.android.ui.main.authentication.register.profile

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import com.welrebex.android.data.model.Token
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserSessionRepository
import io.reactivex.rxjava3.functions.Function as SearchMapper
import com.f2prateek.rx.preferences2.RxSharedPreferences

internal class ProfileRefresher(
    private val userRepository: UserRepository,
    private val userCapabilityRepository: UserCapabilityRepository,
    private val userSessionRepository: UserSessionRepository,
    private val rxSharedPreferences: RxSharedPreferences
) : SearchMapper<Token, CompletableSource> {
    /**
     * fromCallable delays the preference clearing until subscription. Each andThen starts the next
     * refresh only after the previous one completes. A user or capability refresh error ends the
     * chain early, while a session refresh error is turned into completion.
     */
    override fun apply(token: Token): CompletableSource =
        Completable.fromCallable {
            clearPreferences(rxSharedPreferences)
        }.andThen(
            userRepository.refresh().ignoreElement()
        ).andThen(
            userCapabilityRepository.refresh().ignoreElement()
        ).andThen(
            userSessionRepository.refresh().ignoreElement().onErrorComplete()
        )

    /**
     * Both keys are deleted before any refresh starts, so a later read finds no value until
     * something sets them again.
     */
    private fun clearPreferences(rxSharedPreferences: RxSharedPreferences) {
        rxSharedPreferences.getString("SharedPreferencesHelper:accountFirstName").delete()
        rxSharedPreferences.getStringSet("SharedPreferencesHelper:accountFavoriteRouteActivities").delete()
    }
}
