/*
 * Runs a single screen for both logging in and registering, whose layout follows an authentication
 * state held in a view model shared across the authentication nav graph. Button handlers check the
 * fields and call the view model (login, checkEmail, loginSocial, registerPassword,
 * registerSocial). Collectors started in onViewCreated turn the view model's result flows into
 * field errors, general errors, state changes or navigation. Each state change is drawn by
 * renderState. Social sign-in first tries a cached Facebook or Google token and otherwise starts
 * that provider's own flow, whose result comes back into loginWithSocialNetwork.
 */
package com.welrebex.android.ui.main.authentication

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.color.MaterialColors
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.data.remote.SocialNetwork
import com.welrebex.android.databinding.FragmentAuthenticationBinding
import com.welrebex.android.ext.EmailException
import com.welrebex.android.ext.PasswordException
import com.welrebex.android.ui.main.authentication.AuthenticationState.Login
import com.welrebex.android.ui.main.authentication.AuthenticationState.LoginData
import com.welrebex.android.ui.main.authentication.AuthenticationState.RegisterData
import com.welrebex.android.ui.main.authentication.AuthenticationState.RegisterPickEmail
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import dev.chrisbanes.insetter.applyInsetter
import java.util.Optional
import kotlinx.coroutines.launch
import timber.log.Timber
import app.loadstate.dispatchFragment
import app.resources.DialogStyles
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.ViewIds
import app.util.EmailValidator
import app.util.NonEmptyPasswordValidator
import app.util.NonEmptyTextValidator
import app.util.PasswordValidator
import app.util.isUnauthorized
import app.util.navigateFromFragment
import app.util.popBackStackFromFragment
import app.util.setFragmentLightBars
import app.util.showFragmentError
import app.util.viewBinding

/**
 * Implements FacebookCallback itself, so once registered with the login manager, this fragment's
 * onSuccess, onError and onCancel receive Facebook login results.
 */
@AndroidEntryPoint
class AuthenticationFragment : AuthenticationBaseFragment(LayoutResources.fragment_authentication), FacebookCallback<LoginResult> {
  @Inject
  lateinit var callbackManager: CallbackManager
  @Inject
  lateinit var loginManager: LoginManager

  private val binding by viewBinding { FragmentAuthenticationBinding.bind(it) }

  /**
   * Scoped to the authentication nav graph rather than to this fragment, so authenticationState
   * and the result flows are shared within that graph.
   */
  private val viewModel by hiltNavGraphViewModels<AuthenticationViewModel>(ViewIds.authentication_graph)

  /**
   * Starts disabled; renderState enables it only for RegisterData states, so back from the details
   * step returns to RegisterPickEmail instead of leaving the screen.
   */
  private val backPressedCallback = object : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {
      viewModel.authenticationState = RegisterPickEmail
    }
  }

  /**
   * Registered while the fragment is being constructed, as the Activity Result API requires
   * registration before the fragment is started.
   */
  private val googleSignInLauncher = registerForActivityResult(
    StartActivityForResult(),
    ::onGoogleSignInResult
  )

  /**
   * On success this calls loginWithSocialNetwork again, which reads the same account through
   * getLastSignedInAccount. Failures are only logged, and the screen shows nothing.
   */
  private fun onGoogleSignInResult(result: ActivityResult) {
    with(GoogleSignIn.getSignedInAccountFromIntent(result.data)) {
      addOnSuccessListener {
        // An account without an idToken is reported here. Otherwise loginWithSocialNetwork would find no
        // token and launch Google sign-in again.
        if (it.idToken != null) {
          loginWithSocialNetwork(SocialNetwork.GOOGLE)
        } else {
          showFragmentError(message = "Missing token")
        }
      }
      addOnFailureListener(::logSignInError)
    }
  }

  private fun logSignInError(it: Exception) {
    Timber.e(it)
  }

  /**
   * Cancelling the Facebook dialog leaves the screen unchanged.
   */
  override fun onCancel() {
  }

  override fun onError(error: FacebookException) {
    showFragmentError(error)
  }

  /**
   * The LoginResult is ignored, because loginWithSocialNetwork reads the token that the login
   * manager has just stored as the current access token.
   */
  override fun onSuccess(result: LoginResult) {
    loginWithSocialNetwork(SocialNetwork.FACEBOOK)
  }

  /**
   * Pairs with registerCallback in onViewCreated, so each view holds at most one registration.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    loginManager.unregisterCallback(callbackManager)
  }

  override fun onResume() {
    super.onResume()
    setFragmentLightBars(true)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // This fragment gets the Facebook result through onSuccess and p; X0 undoes this registration
    // with unregisterCallback.
    loginManager.registerCallback(callbackManager, this)
    // Uses the Z axis when entering or leaving this screen and the X axis when another screen is
    // pushed over it; navigateToHome later replaces returnTransition with the Y axis.
    enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
    returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
    reenterTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)

    // Tied to viewLifecycleOwner, so the callback is removed with the view; the toolbar's back
    // action uses the same callback and so the same enabled flag.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    binding.toolbarLayout.onBackPressedCallback = backPressedCallback
    // Pads the finish button's bottom by the keyboard and navigation bar insets, so it stays above
    // both.
    binding.finishButton.applyInsetter {
      type(ime = true, navigationBars = true) {
        padding(bottom = true)
      }
    }

    // Clears stale errors as the email changes. In Login it clears the password error, which may
    // hold invalid_credentials. In RegisterPickEmail it clears the password and first name errors
    // only when those fields are blank. It also undoes the "already exists" notice, restoring the
    // next_step label and primary tint set by the emailCheckState collector.
    binding.emailInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(editable: Editable) {
        TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())

        if (viewModel.authenticationState == Login) {
          binding.passwordInputLayout.error = null
        }

        if (viewModel.authenticationState == RegisterPickEmail) {
          val passwordEmpty = binding.passwordInput.text?.toString().isNullOrBlank()
          val firstnameEmpty = binding.firstnameInput.text?.toString().isNullOrBlank()

          if (passwordEmpty) {
            binding.passwordInputLayout.error = null
          }

          if (firstnameEmpty) {
            binding.firstnameInputLayout.error = null
          }

          if (binding.alreadyExists.isVisible) {
            binding.alreadyExists.isVisible = false
            binding.nextStepButton.setText(StringResources.next_step)
            binding.nextStepButton.backgroundTintList = ColorStateList.valueOf(
              MaterialColors.getColor(requireView(), com.google.android.material.R.attr.colorPrimary)
            )
          }
        }
      }
    })

    // In Login, typing a password clears the email error, which may be the blank marker set when
    // credentials are rejected.
    binding.passwordInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(editable: Editable) {
        if (viewModel.authenticationState == Login) {
          TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())
          binding.emailInputLayout.error = null
        }
      }
    })

    binding.lostPasswordButton.paint.isUnderlineText = true
    // The lost-password link is wired to onLoginClicked, which opens the lost-password screen.
    binding.lostPasswordButton.setOnClickListener(::onLoginClicked)
    binding.nextStepButton.setOnClickListener(::onNextClicked)
    binding.finishButton.setOnClickListener(::onFinishClicked)
    binding.noAccountButton.setOnClickListener(::onNoAccountClicked)
    // The continue_with string carries an "{x}" placeholder, which is replaced with the provider
    // name here and for the Google button.
    binding.facebookButton.text = getString(StringResources.continue_with)
      .replace(
      "{x}",
      "Facebook"
    )
    binding.facebookButton.setOnClickListener(::onFacebookClicked)
    binding.googleButton.text = getString(StringResources.continue_with)
      .replace(
      "{x}",
      "Google"
    )
    binding.googleButton.setOnClickListener(::onGoogleClicked)
    binding.noAccountButton.text = HtmlCompat.fromHtml(
      getString(StringResources.no_account),
      HtmlCompat.FROM_HTML_MODE_COMPACT
    )
    // Makes links in registerInfo clickable once its text is set from HTML.
    binding.registerInfo.movementMethod = LinkMovementMethod.getInstance()
    // Each terms value replaces every occurrence of its token ("cgu", then "cgv", then "privacy")
    // in register_info. The result is then parsed as HTML, so the links become clickable spans.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.termsState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          binding.registerInfo.text = HtmlCompat.fromHtml(
            getString(StringResources.register_info)
              .replace(
                "cgu",
                it.cgu
              )
              .replace(
                "cgv",
                it.cgv
              )
              .replace(
                "privacy",
                it.privacyPolicy
              ),
            HtmlCompat.FROM_HTML_MODE_COMPACT
          )
        }
    }
    // Unauthorized, PasswordException and IllegalArgumentException failures become field errors;
    // any other failure goes to the general error display. For example, a filled email with an
    // empty password sets only password_required. Success pops back to home.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.loginState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          it.dispatchFragment(
            this@AuthenticationFragment,
            failed = { error ->
              if (!error.isUnauthorized() && error !is PasswordException && error !is IllegalArgumentException) {
                showFragmentError(error)
              } else {
                val hasEmail = !binding.emailInput.text.isNullOrBlank()
                val hasPassword = !binding.passwordInput.text.isNullOrBlank()
                TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())
                if (!hasEmail) {
                  binding.emailInputLayout.error = getString(StringResources.email_required)
                }
                if (!hasPassword) {
                  binding.passwordInputLayout.error = getString(StringResources.password_required)
                }
                // Both fields filled in: the credentials themselves were rejected
                if (hasEmail && hasPassword) {
                  // A single space puts the email field in its error state without a message, so
                  // invalid_credentials appears only once, under the password.
                  binding.emailInputLayout.error = " "
                  binding.passwordInputLayout.error = getString(StringResources.invalid_credentials)
                }
              }
            },
            complete = { navigateToHome() }
          )
        }
    }
    // The complete value is cast to Optional, and any other type would throw here. A present value
    // becomes the new state, for example RegisterData for an account that must still be completed.
    // An empty value means the user is logged in and goes home.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.socialLoginState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          it.dispatchFragment(
            this@AuthenticationFragment,
            failed = { error ->
              if (error is EmailException) {
                TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())
                binding.emailInputLayout.error = getString(StringResources.email_error)
              } else {
                showFragmentError(error)
              }
            },
            complete = { nextState ->
              nextState as Optional<*>
              if (nextState.isPresent) {
                viewModel.authenticationState = nextState.get() as AuthenticationState
              } else {
                navigateToHome()
              }
            }
          )
        }
    }
    // A successful registration, by password or social account, leads to the register-complete
    // screen.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.registerState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          it.dispatchFragment(
            this@AuthenticationFragment,
            failed = { error -> showFragmentError(error) },
            complete = { navigateFromFragment(AuthenticationFragmentDirections.actionToRegisterComplete()) }
          )
        }
    }
    // A result of true moves to RegisterData(). False or null shows the "already exists" notice
    // and turns the button into a secondary-tinted log_in button, so the next click in
    // onNextClicked switches to Login.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.emailCheckState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          it.dispatchFragment(
            this@AuthenticationFragment,
            failed = { error ->
              if (error is EmailException) {
                TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())
                binding.emailInputLayout.error = getString(StringResources.email_error)
              } else {
                showFragmentError(error)
              }
            },
            complete = { available ->
              if (available == true) {
                viewModel.authenticationState = RegisterData()
              } else {
                TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())
                binding.alreadyExists.isVisible = true
                binding.nextStepButton.backgroundTintList = ColorStateList.valueOf(
                  MaterialColors.getColor(requireView(), com.google.android.material.R.attr.colorSecondary)
                )
                binding.nextStepButton.setText(StringResources.log_in)
              }
            }
          )
        }
    }
    // Every state change, including one set by this fragment, comes back through this flow into
    // renderState.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.authenticationStateFlow
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          renderState(it)
        }
    }
  }

  /**
   * Handles three cases: Login; RegisterData; and anything else, in practice RegisterPickEmail.
   * Login shows the social buttons, email, password, the lost-password link and the no-account
   * link. RegisterPickEmail shows the subtitle, social buttons and email only. RegisterData hides
   * the social buttons, locks the email and shows first name, newsletters and finish, plus the
   * password unless the data came from a social network.
   */
  private fun renderState(state: AuthenticationState) {
    val loginPickEmail = state == Login
    val isRegister = state is RegisterData
    val fromSocialNetwork = (state as? RegisterData)?.fromSocialNetwork == true
    val socialEmail = (state as? RegisterData)?.socialEmail

    TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())

    binding.toolbarLayout.title = getText(if (loginPickEmail) StringResources.login_title else StringResources.register_title)
    binding.registerSubtitle.isVisible = !loginPickEmail && !isRegister
    binding.facebookButton.isVisible = !isRegister
    binding.googleButton.isVisible = !isRegister
    binding.divider.isVisible = !isRegister
    binding.or.isVisible = !isRegister
    binding.emailInputLayout.error = null
    // Login only needs non-empty fields, while registration uses the stricter email and password
    // validators.
    binding.emailInputLayout.validator =
      if (loginPickEmail) NonEmptyTextValidator() else EmailValidator()
    binding.emailInputLayout.isEnabled = !isRegister
    binding.passwordInputLayout.validator =
      if (loginPickEmail) NonEmptyPasswordValidator() else PasswordValidator()

    // The password counter and helper text are only turned off here, for Login; no other state
    // turns them back on.
    if (loginPickEmail) {
      binding.passwordInputLayout.counterMaxLength = 0
      binding.passwordInputLayout.isCounterEnabled = false
      binding.passwordInputLayout.helperText = null
    }

    // A social email fills the locked email field. The first name comes from the Facebook profile,
    // or else from the last Google account's given name.
    socialEmail?.let { binding.emailInput.setText(it) }
    if (isRegister && fromSocialNetwork) {
      binding.firstnameInput.setText(
        Profile.getCurrentProfile()
          ?.firstName
          ?: GoogleSignIn.getLastSignedInAccount(requireContext())
          ?.givenName
      )
    }

    // A password is asked for when logging in and when registering without a social network
    binding.passwordInputLayout.isVisible = loginPickEmail || (isRegister && !fromSocialNetwork)

    // The password text appearance is applied again just before the next draw, after this render's
    // visibility changes.
    requireView().doOnPreDraw {
      TextViewCompat.setTextAppearance(binding.passwordInput, DialogStyles.password_input_appearance)
    }

    binding.firstnameInputLayout.isVisible = isRegister
    binding.newslettersContainer.isVisible = isRegister
    binding.lostPasswordButton.isVisible = loginPickEmail
    // The back callback is active only on the details step; see backPressedCallback.
    backPressedCallback.isEnabled = isRegister

    binding.finishButton.isVisible = isRegister
    binding.nextStepButton.isVisible = !isRegister
    binding.nextStepButton.setText(getString(if (loginPickEmail) StringResources.log_in else StringResources.next_step))
    binding.nextStepButton.backgroundTintList = ColorStateList.valueOf(
      MaterialColors.getColor(
        requireView(),
        if (loginPickEmail) com.google.android.material.R.attr.colorSecondary else com.google.android.material.R.attr.colorPrimary
      )
    )

    binding.noAccountButton.isVisible = loginPickEmail
    binding.registerInfo.isVisible = isRegister
  }

  /**
   * Pops back to the home destination, keeping it, and gives this screen a Y-axis exit.
   */
  private fun navigateToHome() {
    returnTransition = MaterialSharedAxis(MaterialSharedAxis.Y, false)
    popBackStackFromFragment(ViewIds.home, false)
  }

  /**
   * With a token, the view model logs in directly. Without one, the provider flow is started, and
   * its result re-enters here through onSuccess or onGoogleSignInResult, when a token is then
   * present.
   */
  private fun loginWithSocialNetwork(network: SocialNetwork) {
    val token = when(network) {
      // A cached Facebook token is reused only when isExpired is false. Otherwise, as with no token, the
      // login manager flow below is started, asking for the "email" permission.
      SocialNetwork.FACEBOOK -> AccessToken.getCurrentAccessToken()?.takeUnless { it.isExpired }
        ?.token
      SocialNetwork.GOOGLE -> GoogleSignIn.getLastSignedInAccount(requireContext())
        ?.idToken
    }
    if (token != null) {
      viewModel.loginSocial(network, token)
    } else {
      when(network) {
        SocialNetwork.FACEBOOK -> loginManager.logInWithReadPermissions(
          this,
          callbackManager,
          listOf("email")
        )
        SocialNetwork.GOOGLE -> googleSignInLauncher.launch(viewModel.googleSignInIntent)
      }
    }
  }

  private fun onFacebookClicked(view: View) = loginWithSocialNetwork(SocialNetwork.FACEBOOK)
  private fun onGoogleClicked(view: View) = loginWithSocialNetwork(SocialNetwork.GOOGLE)
  /**
   * The typed email is passed to the lost-password screen only if it is a valid address; otherwise
   * null is passed.
   */
  private fun onLoginClicked(view: View) = navigateFromFragment(
    AuthenticationFragmentDirections.actionToLostPassword(
      binding.emailInput.text.toString().takeIf { EmailValidator().isValidEmail(it) }
    )
  )

  /**
   * In RegisterPickEmail, a visible "already exists" notice means the button reads log_in. The
   * click then switches to Login and keeps the typed email; otherwise it checks whether the email
   * is available. Other states do nothing, since renderState hides this button there.
   */
  private fun onNextClicked(view: View) {
    when (viewModel.authenticationState) {
      Login -> {
        if (binding.emailInputLayout.validate() && binding.passwordInputLayout.validate()) {
          viewModel.login(
            LoginData(
              binding.emailInput.text.toString(),
              binding.passwordInput.text.toString()
            )
          )
        }
      }
      RegisterPickEmail -> {
        if (binding.alreadyExists.isVisible) {
          TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())
          binding.alreadyExists.isVisible = false
          viewModel.authenticationState = Login
        } else {
          viewModel.checkEmail(binding.emailInput.text.toString())
        }
      }
      else -> Unit
    }
  }

  /**
   * A visible password field means email registration, which needs both the password and the first
   * name to validate; the first name is not checked if the password fails. A hidden password means
   * social registration, which takes the network and token from the RegisterData state.
   * requireNotNull throws IllegalArgumentException if either is missing.
   */
  private fun onFinishClicked(view: View) {
    if (binding.passwordInputLayout.isVisible && binding.passwordInputLayout.validate() && binding.firstnameInputLayout.validate()) {
      viewModel.registerPassword(
        binding.emailInput.text.toString(),
        binding.passwordInput.text.toString(),
        binding.firstnameInput.text.toString(),
        binding.notificationSwitch.isChecked,
      )
    } else if (!binding.passwordInputLayout.isVisible && binding.firstnameInputLayout.validate()) {
      val socialData = viewModel.authenticationState as? RegisterData
      val network = requireNotNull(socialData?.socialNetwork)
      val socialToken = requireNotNull(socialData?.socialToken)
      viewModel.registerSocial(
        network,
        socialToken,
        binding.firstnameInput.text.toString(),
        binding.notificationSwitch.isChecked
      )
    }
  }

  /**
   * Switches to the email-picking step of registration, and renderState redraws the form for it.
   */
  private fun onNoAccountClicked(view: View) {
    viewModel.authenticationState = RegisterPickEmail
  }
}
