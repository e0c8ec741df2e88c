/*
 * Runs the sign-in and sign-up flows. Each public action launches a coroutine in viewModelScope
 * and passes its work to emitStates, which sends LoadState values into a channel owned by that
 * action, and the UI reads that channel as a flow. The current screen step is stored in
 * SavedStateHandle under "authenticationState", and both the property and authenticationStateFlow
 * read that key, so they stay in step and survive process recreation. After a login or
 * registration succeeds, user data and user capabilities are refreshed before the other
 * repositories. A social login with no matching account returns registration data instead of an
 * error.
 */
package com.welrebex.android.ui.main.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.monetization.BillingManager
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.welrebex.android.data.remote.SocialNetwork
import com.welrebex.android.data.remote.SocialUnknownException
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerDownloadsRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TokenRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserSessionRepository
import com.welrebex.android.ext.EmailException
import java.util.Optional
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.awaitSingleOrNull
import kotlinx.coroutines.withContext
import app.loadstate.LoadState
import app.loadstate.emitStates
import app.notifications.PreferencesHelper

@HiltViewModel
class AuthenticationViewModel @Inject constructor(
    private val tokenRepository: TokenRepository,
    private val userRepository: UserRepository,
    private val userCapabilitiesRepository: UserCapabilitiesRepository,
    private val tileLayerStatsRepository: TileLayerStatsRepository,
    private val tileLayerDownloadsRepository: TileLayerDownloadsRepository,
    private val userSessionRepository: UserSessionRepository,
    private val rxBillingClient: BillingManager,
    private val savedStateHandle: SavedStateHandle,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val firebaseAnalytics: FirebaseAnalytics,
    @ApplicationContext private val context: Context,
    configRepository: ConfigRepository,
    googleSignInClient: GoogleSignInClient,
) : ViewModel() {

    /**
     * These channels have the default rendezvous capacity, so each send inside emitStates suspends
     * until the UI collects the value; with no collector, the launched coroutine waits.
     */
    private val loginRequests = Channel<LoadState>()
    private val socialLoginRequests = Channel<LoadState>()
    private val emailCheckRequests = Channel<LoadState>()
    private val registerRequests = Channel<LoadState>()

    /**
     * receiveAsFlow hands each state to only one collector and does not replay it, so a state
     * received once is gone for later subscribers.
     */
    val loginState = loginRequests.receiveAsFlow()
    val socialLoginState = socialLoginRequests.receiveAsFlow()
    val emailCheckState = emailCheckRequests.receiveAsFlow()
    val registerState = registerRequests.receiveAsFlow()

    /**
     * This shares its key with the authenticationState property, so writing that property also
     * updates this flow.
     */
    val authenticationStateFlow =
        savedStateHandle.getStateFlow<AuthenticationState>("authenticationState", AuthenticationState.Login)
    val userDataState = userRepository.dataObservable.asFlow()
    val termsState = configRepository.dataObservable.map { it.terms }.asFlow()

    private val signInIntent = googleSignInClient.signInIntent

    var authenticationState: AuthenticationState
        get() = savedStateHandle["authenticationState"] ?: AuthenticationState.Login
        set(value) {
            // Only the two registration steps are logged, and logging happens before the new state
            // is stored.
            when (value) {
                is AuthenticationState.RegisterPickEmail -> firebaseAnalytics.logEvent("signup_step_1") {}
                is AuthenticationState.RegisterData -> firebaseAnalytics.logEvent("signup_step_2") {}
                else -> Unit
            }
            savedStateHandle["authenticationState"] = value
        }

    /**
     * Returns the same Intent each time, the one taken from the Google client at construction.
     */
    val googleSignInIntent: Intent
        get() = signInIntent

    fun checkEmail(email: String) {
        viewModelScope.launch {
            // The result of isEmailUnique is turned into LoadState values by emitStates and sent
            // to emailCheckState.
            FlowCollector<LoadState> { emailCheckRequests.send(it) }.emitStates {
                tokenRepository.isEmailUnique(email)
            }
        }
    }

    fun login(loginData: AuthenticationState.LoginData) {
        viewModelScope.launch {
            FlowCollector<LoadState> { loginRequests.send(it) }.emitStates {
                // The event is logged before validation, so a login with an empty field still
                // counts as an attempt.
                firebaseAnalytics.logEvent("login") { param("method", "default") }

                // takeIf turns an empty string into null, and requireNotNull then throws
                // IllegalArgumentException inside the emitStates block, so no request is made when
                // either field is empty.
                val email = requireNotNull(loginData.emailOrId.takeIf { it.isNotEmpty() })

                val password = requireNotNull(loginData.password.takeIf { it.isNotEmpty() })

                tokenRepository.loginPassword(email, password)
                // refreshAll runs only after loginPassword returns without throwing, so a failed
                // login refreshes nothing.
                refreshAll()
            }
        }
    }

    fun loginSocial(socialNetwork: SocialNetwork, socialToken: String) {
        viewModelScope.launch {
            FlowCollector<LoadState> { socialLoginRequests.send(it) }.emitStates {
                // The block yields an Optional: empty when the login succeeded, or a RegisterData
                // value the UI can use to start registration when the account is unknown.
                try {
                    firebaseAnalytics.logEvent("login") { param("method", socialNetwork.id) }
                    tokenRepository.loginSocial(socialNetwork, socialToken)
                    refreshAll()
                    Optional.empty()
                } catch (e: SocialUnknownException) {
                    // No account for this social login yet: hand over data for registration
                    Optional.ofNullable(when (socialNetwork) {
                        SocialNetwork.FACEBOOK -> {
                            // The Graph "me" request asks only for the email field of the current
                            // Facebook token.
                            val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), null)
                            val parameters = Bundle()
                            parameters.putString("fields", "email")
                            request.parameters = parameters
                            // executeAndWait blocks its thread, so the fetch runs on
                            // Dispatchers.IO. An EmailException thrown there leaves this catch
                            // block and reaches emitStates as a failure.
                            AuthenticationState.RegisterData(
                                socialNetwork,
                                socialToken,
                                withContext(Dispatchers.IO) { fetchFacebookEmail(request) }
                            )
                        }
                        // The email is null when no Google account is signed in or the account has
                        // no email, and the registration data then carries null.
                        SocialNetwork.GOOGLE -> AuthenticationState.RegisterData(
                            socialNetwork,
                            socialToken,
                            GoogleSignIn.getLastSignedInAccount(context)?.email
                        )
                    })
                }
            }
        }
    }

    fun registerSocial(
        socialNetwork: SocialNetwork,
        socialToken: String,
        firstname: String,
        termsAccepted: Boolean
    ) {
        viewModelScope.launch {
            FlowCollector<LoadState> { registerRequests.send(it) }.emitStates {
                firebaseAnalytics.logEvent("sign_up") { param("method", socialNetwork.id) }
                tokenRepository.registerSocial(
                    socialNetwork,
                    socialToken,
                    firstname,
                    termsAccepted
                )
                // Only user, capabilities and session are refreshed here. Tile layers and
                // purchases are refreshed only after login.
                refreshAfterRegistration()
            }
        }
    }

    fun registerPassword(
        email: String,
        password: String,
        firstname: String,
        termsAccepted: Boolean
    ) {
        viewModelScope.launch {
            FlowCollector<LoadState> { registerRequests.send(it) }.emitStates {
                firebaseAnalytics.logEvent("sign_up") { param("method", "default") }
                tokenRepository.registerPassword(
                    email,
                    password,
                    firstname,
                    termsAccepted
                )
                refreshAfterRegistration()
            }
        }
    }

    /**
     * User and capabilities refreshes are awaited without error handling, so their failure fails
     * the login state. The later calls use onErrorComplete, so their errors are ignored and each
     * still runs in turn.
     */
    private suspend fun refreshAll() = withContext(Dispatchers.IO) {
        userRepository.refresh().await()
        userCapabilitiesRepository.refresh().await()
        tileLayerStatsRepository.refresh().onErrorComplete().awaitSingleOrNull()
        tileLayerDownloadsRepository.refresh().onErrorComplete().awaitSingleOrNull()
        rxBillingClient.queryPurchasesSilently().onErrorComplete().await()
        userSessionRepository.refresh().onErrorComplete().awaitSingleOrNull()
    }

    /**
     * Unlike refreshAll, this runs on the caller's dispatcher without switching to IO.
     */
    private suspend fun refreshAfterRegistration() {
        userRepository.refresh().await()
        userCapabilitiesRepository.refresh().await()
        userSessionRepository.refresh().onErrorComplete().awaitSingleOrNull()
    }

    /**
     * The JSON getString call throws JSONException when the email field is missing. EmailException
     * covers only a response with no JSON object.
     */
    private fun fetchFacebookEmail(request: GraphRequest): String {
        val jsonObject = request.executeAndWait().jsonObject

        return jsonObject?.getString("email") ?: throw EmailException()
    }

    companion object
}
