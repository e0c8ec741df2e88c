/*
 * Handles sign-in and the first step of sign-up for password and social accounts. login sends each
 * AuthData to one of two triggers. The password trigger obtains a token and runs the shared
 * post-login refresh chain. The social trigger either logs in socially or validates email and
 * password, and it emits an Optional of AuthData. Each trigger feeds its own MediatorStatus
 * exposed as LiveData, and both triggers are added to disposables.
 */
package com.welrebex.android.ui.main.authentication.sign

import io.reactivex.rxjava3.core.Single
import android.annotation.SuppressLint
import android.content.Context
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import android.content.Intent
import androidx.lifecycle.LiveData
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import app.monetization.BillingManager as RxBillingClient
import com.welrebex.android.data.model.AuthData
import com.welrebex.android.data.model.ConfigTerms
import com.welrebex.android.data.model.Token
import com.welrebex.android.data.remote.EmailException
import com.welrebex.android.data.remote.PasswordException
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerDownloadsRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TokenRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserSessionRepository
import app.util.EmailValidator
import app.util.PasswordValidator
import base.BaseViewModel
import io.reactivex.rxjava3.core.CompletableTransformer
import kotlinx.coroutines.rx3.rxSingle
import livedata.ActionTrigger
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource
import app.notifications.PreferencesHelper
import java.util.Optional
import app.loadstate.startedFlowable
import app.loadstate.toStateFlowable

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class SignViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    private val tokenRepository: TokenRepository,
    private val userRepository: UserRepository,
    private val userCapabilityRepository: UserCapabilityRepository,
    private val userSessionRepository: UserSessionRepository,
    private val tileLayerStatsRepository: TileLayerStatsRepository,
    private val tileLayerDownloadsRepository: TileLayerDownloadsRepository,
    private val rxBillingClient: RxBillingClient,
    internal val sharedPreferencesHelper: PreferencesHelper,
    @ApplicationContext internal val context: Context,
    googleSignInClient: GoogleSignInClient
): BaseViewModel() {
    enum class SignType {
        LOGIN, REGISTER
    }

    /**
     * Applied after a token is obtained. A failure in the user refresh, the capability refresh or
     * the purchase query fails the login. Errors from tile layer stats, tile layer downloads and
     * session refreshes become completion.
     */
    private val loginTransformer: CompletableTransformer = CompletableTransformer {
        it.andThen(
            userRepository.refresh().ignoreElement()
        ).andThen(
            userCapabilityRepository.refresh().ignoreElement()
        ).andThen(
            tileLayerStatsRepository.refresh().ignoreElement().onErrorComplete()
        ).andThen(
            tileLayerDownloadsRepository.refresh().ignoreElement().onErrorComplete()
        ).andThen(
            rxBillingClient.queryPurchases().ignoreElement()
        ).andThen(
            userSessionRepository.refresh().ignoreElement().onErrorComplete()
        )
    }

    private val loginRelay: ActionTrigger<AuthData> = ActionTrigger<AuthData> { authData ->
        val loginObservable = (if (authData.emailOrId != null && authData.password != null) {
            rxSingle { tokenRepository.loginPassword(authData.emailOrId, authData.password) }
        } else {
            Single.error<Token>(IllegalArgumentException("Invalid auth data"))
        }).ignoreElement().compose(loginTransformer)
        loginObservable.startedFlowable()
    }.also { disposables.add(it) }
    private val loginState: LiveData<*> = MediatorStatus<Any>().also {
        it.addSource(loginRelay, SearchObserver(SearchSource(it)))
    }
    private val socialLoginRelay: ActionTrigger<AuthData> = ActionTrigger<AuthData> { authData ->
        val loginSingle = if (authData.socialNetwork != null && authData.socialToken != null) {
            // On a social token, the first name is saved and the refresh chain runs, and success
            // emits an empty Optional. A SocialUnknownException instead emits the auth data, so
            // the two outcomes differ by whether the Optional holds a value.
            rxSingle { tokenRepository.loginSocial(authData.socialNetwork, authData.socialToken) }.map(
                SocialNameSaver(authData, this)
            ).ignoreElement().compose(loginTransformer).toSingleDefault(Optional.empty<AuthData>()).onErrorResumeNext(
                SocialUnknownFallback(authData)
            )
        } else if (authData.emailOrId != null && authData.password != null) {
            // Email and password are checked locally first, giving EmailException or
            // PasswordException. The server uniqueness call runs only if both checks pass.
            if (!EmailValidator().isValidEmail(authData.emailOrId)) {
                Single.error<Optional<AuthData>>(EmailException())
            } else if (!PasswordValidator().validate(authData.password)) {
                Single.error<Optional<AuthData>>(PasswordException())
            } else {
                rxSingle { tokenRepository.isEmailUnique(authData.emailOrId) }.flatMap(EmailUniqueChecker(authData))
            }
        } else {
            Single.error<Optional<AuthData>>(IllegalArgumentException("Invalid auth data"))
        }
        loginSingle.toObservable().toStateFlowable()
    }.also { disposables.add(it) }
    private val socialLoginState: LiveData<*> = MediatorStatus<Any>().also {
        it.addSource(socialLoginRelay, SearchObserver(SearchSource(it)))
    }
    private val googleSignInIntent: Intent = googleSignInClient.signInIntent

    fun login(authData: AuthData) {
        // A LOGIN with both social network and token, and every REGISTER, go to the social
        // trigger, whose email branch covers password registration.
        if (authData.signType == SignType.LOGIN && (authData.socialNetwork == null || authData.socialToken == null)) {
            loginRelay.triggerWith(authData)
        } else {
            socialLoginRelay.triggerWith(authData)
        }
    }

    fun getGoogleSignInIntent(): Intent = googleSignInIntent

    fun getLoginState(): LiveData<*> = loginState

    fun getSocialLoginState(): LiveData<*> = socialLoginState

    /**
     * Null when the config has no data loaded or that data has no terms.
     */
    fun getTerms(): ConfigTerms? = configRepository.data?.terms
}
