/*
 * A sign-in or sign-up screen that handles email and password or continues through Facebook or
 * Google, with labels, visible extras and the AuthData factory all chosen from args.signType.
 * Button clicks and social callbacks lead to onSubmitClick or signInWith, and both hand an
 * AuthData to viewModel.login. Two state streams from the view model report the outcome: their
 * failed branches turn exception types into field errors, and their complete branches navigate
 * onward. Results from screens opened here come back through listeners keyed by the companion's
 * request keys.
 */
package com.welrebex.android.ui.main.authentication.sign

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.transition.Fade
import app.util.navigateFromFragment
import app.util.showFragmentError
import app.util.viewBinding
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.transition.MaterialFadeThrough
import com.welrebex.android.data.model.AuthData
import com.welrebex.android.data.remote.EmailException
import com.welrebex.android.data.remote.MissingCredentialsException
import com.welrebex.android.data.remote.PasswordException
import com.welrebex.android.data.remote.SocialNetwork
import com.welrebex.android.data.remote.SocialUnknownException
import com.welrebex.android.data.repository.EmailUniqueException
import com.welrebex.android.ui.main.authentication.register.profile.ProfileFragmentDirections
import com.welrebex.android.ui.main.authentication.sign.SignViewModel.SignType
import dagger.hilt.android.AndroidEntryPoint
import com.welrebex.android.databinding.FragmentAuthenticationSignBinding
import app.util.setWindowLightStatusBars
import app.util.setWindowLightNavigationBars
import extensions.setupHeader
import dev.chrisbanes.insetter.applyInsetter
import timber.log.Timber
import util.MapFragmentUtils
import util.transitionDuration
import javax.inject.Inject
import kotlin.random.Random
import retrofit2.HttpException
import app.ui.map.setPositiveListener as onFragmentResult
import app.resources.AppStrings
import app.resources.IdRes
import app.resources.LayoutRes
import app.loadstate.LoadState
import app.loadstate.dispatchFragment
import java.util.Optional

@AndroidEntryPoint
class SignFragment : Hilt_SignFragment(LayoutRes.fragment_authentication_sign), FacebookCallback<LoginResult> {

    @Inject
    lateinit var loginManager: LoginManager

    @Inject
    lateinit var callbackManager: CallbackManager

    private val viewModel: SignViewModel by viewModels()
    private val args: SignArgs by navArgs()
    private val binding: FragmentAuthenticationSignBinding by viewBinding { FragmentAuthenticationSignBinding.bind(it) }

    /**
     * This is a property initializer because registerForActivityResult must be called while the
     * fragment is being created, before it is started; calling it later, from a click handler,
     * would fail.
     */
    private val signInLauncher =
        registerForActivityResult(StartActivityForResult()) { activityResult ->
            handleGoogleSignInResult(activityResult)
        }

    /**
     * The LoginResult is ignored. signInWith reads AccessToken.getCurrentAccessToken(), which the
     * Facebook SDK sets on a successful login, so this second pass goes to viewModel.login instead
     * of reopening the login dialog.
     */
    override fun onSuccess(result: LoginResult) {
        signInWith(SocialNetwork.FACEBOOK)
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume so the bar styling is applied again every time the screen comes back to
        // the foreground.
        requireActivity().window.run { setWindowLightStatusBars(false); setWindowLightNavigationBars(true) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears any cached Facebook session each time the view is built, so the first Facebook
        // click finds no current token and opens the login dialog instead of reusing an old token.
        LoginManager.getInstance().logOut()
        // Paired with the unregister in onDestroyView, so the callback is not registered twice when the view
        // is recreated.
        loginManager.registerCallback(callbackManager, this)
        enterTransition = MaterialFadeThrough().setDuration(transitionDuration())
        exitTransition = MaterialFadeThrough().setDuration(transitionDuration())
        // onHelpClick opens the help screen with SNACKBAR_KEY, so a result under this key confirms
        // the request with a snackbar anchored to extraButton.
        onFragmentResult(SNACKBAR_KEY) {
            Snackbar
                .make(binding.extraButton, AppStrings.help_request_sent, Snackbar.LENGTH_LONG)
                .show()
        }
        // SOCIAL_KEY is only sent by the register-mode social clicks; the returned bundle names
        // the chosen network under "socialNetwork", and the sign-in then continues as in login
        // mode.
        onFragmentResult(SOCIAL_KEY) { bundle ->
            val socialNetwork = bundle.getSerializable("socialNetwork") as SocialNetwork
            signInWith(socialNetwork)
        }
        // The bundle here is the extras set in the social login complete branch, where the
        // AuthData is stored under "createAccount" and requestKey is CREATE_ACCOUNT_KEY.
        onFragmentResult(CREATE_ACCOUNT_KEY) { bundle ->
            requireView().doOnPreDraw {
                bundle.getParcelable<AuthData>("createAccount")?.let { authData ->
                    navigateFromFragment(
                        SignFragmentDirections.actionCreateAccount(
                            authData
                        )
                    )
                }
            }
        }
        setupHeader(
            binding.widgetHeader,
            args.title
        )
        // Bottom padding follows both the navigation bar and the keyboard, so the fields and
        // submit button stay reachable above the IME.
        binding.scrollView.applyInsetter {
            type(navigationBars = true, ime = true) {
                padding(bottom = true)
            }
        }
        binding.facebookButton.run {
            // Both social buttons share one string and differ only in the text put in place of
            // "{socialnetwork}".
            text = getString(AppStrings.continue_with_socialnetwork).replace(
                "{socialnetwork}",
                "Facebook"
            )
            setOnClickListener { onFacebookClick(it) }
        }
        binding.googleButton.run {
            text = getString(AppStrings.continue_with_socialnetwork).replace(
                "{socialnetwork}",
                "Google"
            )
            setOnClickListener { onGoogleClick(it) }
        }
        binding.title.run {
            setText(
                if (args.signType == SignType.LOGIN) AppStrings.sign_in_title
                else AppStrings.sign_up_title
            )
        }
        binding.usernameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Typing any character clears a shown username error. If the password error is the
                // shared invalid_credentials message from a 401, it is cleared as well: after a
                // 401 both fields show that message, and one keystroke in the username removes
                // both.
                if (s.toString().isNotEmpty() && binding.usernameLayout.error != null) {
                    if (binding.passwordLayout.error == getString(AppStrings.invalid_credentials)) {
                        clearPasswordError()
                    }
                    clearEmailError()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The password error clears only once the text reaches 6 characters. For example,
                // with an error shown, the 5th character keeps it and the 6th removes it. A shared
                // invalid_credentials error on the username is cleared at the same time.
                if (s.toString().length >= 6 && binding.passwordLayout.error != null) {
                    if (binding.usernameLayout.error == getString(AppStrings.invalid_credentials)) {
                        clearEmailError()
                    }
                    clearPasswordError()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Without LinkMovementMethod, the links in the HTML conditions text would show but not
        // respond to taps.
        binding.extraInfo.movementMethod = LinkMovementMethod.getInstance()
        // The conditions text shows only when registering and the help button only when logging
        // in.
        binding.extraInfo.isVisible = args.signType == SignType.REGISTER
        binding.extraButton.isVisible = args.signType == SignType.LOGIN
        binding.extraButton.setOnClickListener { onHelpClick(it) }
        binding.submitButton.setText(
            if (args.signType == SignType.LOGIN) AppStrings.sign_in_button
            else AppStrings.sign_up_button
        )
        binding.submitButton.setOnClickListener { onSubmitClick(it) }

        if (args.signType == SignType.REGISTER) {
            // Each placeholder word is replaced with the matching terms link, or with an empty
            // string when getTerms() or that field is null. The replacement happens before the
            // text is parsed as HTML.
            binding.extraInfo.text = HtmlCompat.fromHtml(
                getString(AppStrings.signup_conditions_with_links).replace(
                    "cgu",
                    viewModel.getTerms()?.cgu ?: ""
                ).replace(
                    "cgv",
                    viewModel.getTerms()?.cgv ?: ""
                ).replace(
                    "privacy",
                    viewModel.getTerms()?.privacyPolicy ?: ""
                ),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }
        args.signType
        // The when branches are tried top to bottom. Only an HttpException with code 401 gets the
        // field treatment, and other HTTP codes fall through to showFragmentError.
        viewModel.getLoginState().observe(viewLifecycleOwner) { state ->
            (state as LoadState).dispatchFragment(
                this,
                failed = {
                    when {
                        it is EmailException -> {
                            binding.usernameLayout.error = getString(AppStrings.invalid_email)
                        }
                        it is PasswordException -> {
                            binding.passwordLayout.error = getString(AppStrings.invalid_password)
                        }
                        it is MissingCredentialsException -> {
                            if (it.username) {
                                // A single space puts the username field in its error state with
                                // no readable message, while the password field gets the full
                                // text.
                                binding.usernameLayout.error = " "
                            }
                            if (it.password) {
                                binding.passwordLayout.error = getString(AppStrings.invalid_password)
                            }
                        }
                        // Both fields get the same message on purpose: the TextWatchers compare
                        // against this exact string to clear the pair together.
                        it is HttpException && it.code() == 401 -> {
                            binding.usernameLayout.error = getString(AppStrings.invalid_credentials)
                            binding.passwordLayout.error = getString(AppStrings.invalid_credentials)
                        }
                        // This exception carries the network and token, which are rebuilt into a
                        // social AuthData and handed to the create-account screen instead of
                        // showing an error.
                        it is SocialUnknownException -> {
                            navigateFromFragment(
                                SignFragmentDirections.actionCreateAccount(
                                    AuthData.loginOrRegisterFromSocial(it.network, it.token)
                                )
                            )
                        }
                        else -> {
                            showFragmentError(it)
                        }
                    }
                },
                complete = {
                    exitTransition = Fade().setDuration(transitionDuration())
                    MapFragmentUtils.navigate(this, IdRes.home, false)
                }
            )
        }
        // A separate observer handles social sign-in outcomes; unlike the password flow it maps
        // EmailUniqueException to a message on the username field.
        viewModel.getSocialLoginState().observe(viewLifecycleOwner) { state ->
            (state as LoadState).dispatchFragment(
                this,
                failed = {
                    when (it) {
                        is EmailException -> {
                            binding.usernameLayout.error = getString(AppStrings.invalid_email)
                        }
                        is PasswordException -> {
                            binding.passwordLayout.error = getString(AppStrings.invalid_password)
                        }
                        is EmailUniqueException -> {
                            binding.usernameLayout.error = getString(AppStrings.email_already_used)
                        }
                        else -> {
                            showFragmentError(it)
                        }
                    }
                },
                complete = {
                    @Suppress("UNCHECKED_CAST") it as Optional<AuthData>
                    if (it.isPresent) {
                        // A present AuthData means the flow continues instead of going home. In
                        // login mode it first passes through the profile screen, which returns the
                        // data under CREATE_ACCOUNT_KEY to the listener registered above; in
                        // register mode it goes straight to account creation.
                        if (args.signType == SignType.LOGIN) {
                            navigateFromFragment(
                                ProfileFragmentDirections.actionGlobalProfile(
                                    title = AppStrings.profile_title,
                                    subtitle = AppStrings.profile_subtitle,
                                    buttonText = AppStrings.profile_button,
                                    secondaryButtonText = AppStrings.profile_secondary_button,
                                    extras = bundleOf("createAccount" to it.get()),
                                    requestKey = CREATE_ACCOUNT_KEY
                                )
                            )
                        } else {
                            navigateFromFragment(SignFragmentDirections.actionCreateAccount(it.get()))
                        }
                    } else {
                        // An empty Optional ends the flow on the home destination, with the same
                        // Fade exit as a password login.
                        exitTransition = Fade().setDuration(transitionDuration())
                        MapFragmentUtils.navigate(this, IdRes.home, false)
                    }
                }
            )
        }
    }

    /**
     * Facebook SDK errors are shown to the user, while onCancel does nothing, so closing the
     * Facebook dialog leaves the screen as it was.
     */
    override fun onError(error: FacebookException) {
        showFragmentError(error)
    }

    override fun onCancel() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the callback here keeps each view instance registered exactly once (see
        // onViewCreated).
        loginManager.unregisterCallback(callbackManager)
    }

    /**
     * A token is used only if it is already there: a non-expired Facebook access token, or the ID
     * token of the last Google account. Without one, the interactive sign-in starts, and its
     * success path (onSuccess or handleGoogleSignInResult) calls this method again, which now
     * finds the token. The Facebook login asks only for the "email" read permission.
     */
    private fun signInWith(network: SocialNetwork) {
        val authToken = when (network) {
            SocialNetwork.FACEBOOK -> AccessToken.getCurrentAccessToken()?.let {
                if (it.isExpired) null else it
            }?.token
            SocialNetwork.GOOGLE -> GoogleSignIn.getLastSignedInAccount(requireContext())?.idToken
        }
        if (authToken != null) {
            viewModel.login(
                AuthData.loginOrRegisterFromSocial(
                    network,
                    authToken
                )
            )
        } else {
            when (network) {
                SocialNetwork.FACEBOOK -> loginManager.logInWithReadPermissions(
                    this,
                    callbackManager,
                    listOf("email")
                )
                SocialNetwork.GOOGLE -> signInLauncher.launch(viewModel.getGoogleSignInIntent())
            }
        }
    }

    /**
     * getSignedInAccountFromIntent turns the activity result into a Task. On success, signInWith
     * reads the same account again through getLastSignedInAccount. A failure, including one caused
     * by the user backing out, is only logged and leaves the screen unchanged.
     */
    private fun handleGoogleSignInResult(activityResult: ActivityResult) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
        task
            .addOnSuccessListener {
                if (it.idToken != null) {
                    signInWith(SocialNetwork.GOOGLE)
                } else {
                    showFragmentError(message = "Missing token")
                }
            }
            .addOnFailureListener { logSignInError(it) }
    }

    /**
     * Setting error to null alone keeps the layout's error area reserved; turning isErrorEnabled
     * off collapses it too.
     */
    private fun clearPasswordError() {
        binding.passwordLayout.error = null
        binding.passwordLayout.isErrorEnabled = false
    }

    private fun clearEmailError() {
        binding.usernameLayout.error = null
        binding.usernameLayout.isErrorEnabled = false
    }

    private fun logSignInError(exception: Exception) {
        Timber.e(exception)
    }

    /**
     * When registering, the network-choice screen is shown first and its answer returns under
     * SOCIAL_KEY; when logging in, sign-in starts at once.
     */
    private fun onFacebookClick(v: View) {
        if (args.signType == SignType.REGISTER) {
            navigateFromFragment(
                SignFragmentDirections.actionSocialNetwork(
                    SocialNetwork.FACEBOOK,
                    SOCIAL_KEY
                )
            )
        } else {
            signInWith(SocialNetwork.FACEBOOK)
        }
    }

    private fun onGoogleClick(v: View) {
        if (args.signType == SignType.REGISTER) {
            navigateFromFragment(
                SignFragmentDirections.actionSocialNetwork(
                    SocialNetwork.GOOGLE,
                    SOCIAL_KEY
                )
            )
        } else {
            signInWith(SocialNetwork.GOOGLE)
        }
    }

    private fun onHelpClick(v: View) {
        navigateFromFragment(SignFragmentDirections.actionHelp(SNACKBAR_KEY))
    }

    /**
     * The raw field text is passed on untrimmed and unchecked. Empty or invalid values come back
     * as exceptions through the login state observer, which marks the fields.
     */
    private fun onSubmitClick(v: View) {
        val email = binding.usernameInput.text.toString()
        val password = binding.passwordInput.text.toString()
        if (args.signType == SignType.REGISTER) {
            viewModel.login(AuthData.registerFromPassword(email, password))
        } else {
            viewModel.login(AuthData.loginFromPassword(email, password))
        }
    }

    companion object {
        // Request keys for the results returned by the screens opened from here
        private val SNACKBAR_KEY = Random.nextInt()
        private val SOCIAL_KEY = Random.nextInt()
        private val CREATE_ACCOUNT_KEY = Random.nextInt()
    }
}
