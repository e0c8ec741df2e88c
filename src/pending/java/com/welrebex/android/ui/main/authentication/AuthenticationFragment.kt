package com.welrebex.android.ui.main.authentication

import L1.E_2
import L1.G_2
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.facebook.FacebookException
import com.google.android.gms.auth.api.signin.GoogleSignIn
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
import kotlinx.coroutines.launch
import graph.K_2
import graph.m_2
import graph.n_2
import loadstate.handle
import loadstate.handleData
import app.resources.DialogStyles
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.ViewIds
import app.util.EmailValidator
import app.util.NonEmptyPasswordValidator
import app.util.NonEmptyTextValidator
import app.util.PasswordValidator
import util.isAuthenticationError
import app.util.navigateTo
import util.popBackStack
import app.util.setFragmentLightBars
import app.util.showFragmentError
import app.util.viewBinding

@AndroidEntryPoint
class AuthenticationFragment : AuthenticationBaseFragment(LayoutResources.fragment_authentication), n_2<G_2> {
  @Inject
  lateinit var callbackManager: m_2
  @Inject
  lateinit var loginManager: E_2

  private val binding by viewBinding { FragmentAuthenticationBinding.bind(it) }

  private val viewModel by hiltNavGraphViewModels<AuthenticationViewModel>(ViewIds.authentication_graph)

  /**
   * Starts disabled. renderState enables it only in RegisterData, so back then returns to email
   * picking and otherwise behaves normally.
   */
  private val backPressedCallback = object : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {
      viewModel.authenticationState = RegisterPickEmail
    }
  }

  private val googleSignInLauncher = registerForActivityResult(
    g.i_2(),
    ::onGoogleSignInResult
  )

  private fun onGoogleSignInResult(result: f.a_2) {
    with(GoogleSignIn.getSignedInAccountFromIntent(result.a())) {
      addOnSuccessListener {
        // An account without q() is reported here. Otherwise loginWithSocialNetwork would find no
        // token and launch Google sign-in again.
        if (it.q() != null) {
          loginWithSocialNetwork(SocialNetwork.GOOGLE)
        } else {
          showFragmentError(message = "Missing token")
        }
      }
      addOnFailureListener(::logSignInError)
    }
  }

  private fun logSignInError(it: Exception) {
    X8.a_2.a.m(it)
  }

  override fun a() {
  }

  override fun p(error: FacebookException) {
    showFragmentError(error)
  }

  override fun onSuccess(result: G_2) {
    loginWithSocialNetwork(SocialNetwork.FACEBOOK)
  }

  override fun X0() {
    super.X0()
    loginManager.x(callbackManager)
  }

  override fun l1() {
    super.l1()
    setFragmentLightBars(true)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // This fragment gets the Facebook result through onSuccess and p; X0 undoes this registration
    // with x.
    loginManager.q(callbackManager, this)
    d2(n3.d_2(2, true))
    n2(n3.d_2(2, false))
    e2(n3.d_2(0, true))
    l2(n3.d_2(0, false))

    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    binding.toolbarLayout.setOnBackPressedCallback(backPressedCallback)
    u6.e_2.a(binding.finishButton) {
      u6.d_2.d(this, true, true, false, false, false, false, false, false, {
        u6.c_2.c(this, false, false, false, true, false, false, false, 119, null)
      }, 252, null)
    }

    binding.emailInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(editable: Editable) {
        z0.p_2.a(binding.contentLayout, z0.b_2())

        // In Login, the credentials error sits on the password field, so editing the email clears
        // it there.
        if (viewModel.authenticationState == Login) {
          binding.passwordInputLayout.error = null
        }

        if (viewModel.authenticationState == RegisterPickEmail) {
          val passwordEmpty = binding.passwordInput.text?.toString().isNullOrBlank()
          val firstnameEmpty = binding.firstnameInput.text?.toString().isNullOrBlank()

          // Only errors on fields that are still empty are cleared, so a real validation error on
          // a filled field stays.
          if (passwordEmpty) {
            binding.passwordInputLayout.error = null
          }

          if (firstnameEmpty) {
            binding.firstnameInputLayout.error = null
          }

          // Editing the email after "already exists" restores the next-step label and tint, so the
          // next tap checks the new email instead of switching to Login.
          if (binding.alreadyExists.isVisible) {
            binding.alreadyExists.isVisible = false
            binding.nextStepButton.setText(StringResources.next_step)
            binding.nextStepButton.backgroundTintList = ColorStateList.valueOf(
              U2.a_2.d(requireView(), M2.c_2.A)
            )
          }
        }
      }
    })

    binding.passwordInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(editable: Editable) {
        // In Login, typing a password clears the email error, including the blank marker set when
        // credentials are rejected.
        if (viewModel.authenticationState == Login) {
          z0.p_2.a(binding.contentLayout, z0.b_2())
          binding.emailInputLayout.error = null
        }
      }
    })

    binding.lostPasswordButton.paint.isUnderlineText = true
    binding.lostPasswordButton.setOnClickListener(::onLoginClicked)
    binding.nextStepButton.setOnClickListener(::onNextClicked)
    binding.finishButton.setOnClickListener(::onFinishClicked)
    binding.noAccountButton.setOnClickListener(::onNoAccountClicked)
    // "{x}" in the shared string is replaced by the network name.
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
    binding.registerInfo.movementMethod = LinkMovementMethod.getInstance()
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.termsState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          // The "cgu", "cgv" and "privacy" placeholders in the string are replaced on every
          // termsState emission.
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
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.loginState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          it.handle(
            this@AuthenticationFragment,
            onError = { error ->
              if (!error.isAuthenticationError() && error !is PasswordException && error !is IllegalArgumentException) {
                showFragmentError(error)
              } else {
                val hasEmail = !binding.emailInput.text.isNullOrBlank()
                val hasPassword = !binding.passwordInput.text.isNullOrBlank()
                z0.p_2.a(binding.contentLayout, z0.b_2())
                if (!hasEmail) {
                  binding.emailInputLayout.error = getString(StringResources.email_required)
                }
                if (!hasPassword) {
                  binding.passwordInputLayout.error = getString(StringResources.password_required)
                }
                // Both fields filled in: the credentials themselves were rejected
                if (hasEmail && hasPassword) {
                  // A blank error marks the email field as wrong without a second message; the
                  // invalid credentials text is shown only under the password field.
                  binding.emailInputLayout.error = " "
                  binding.passwordInputLayout.error = getString(StringResources.invalid_credentials)
                }
              }
            },
            onSuccess = { navigateToHome() }
          )
        }
    }
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.socialLoginState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          it.handleData(
            this@AuthenticationFragment,
            onError = { error ->
              if (error is EmailException) {
                z0.p_2.a(binding.contentLayout, z0.b_2())
                binding.emailInputLayout.error = getString(StringResources.email_error)
              } else {
                showFragmentError(error)
              }
            },
            onSuccess = { nextState ->
              if (nextState.isPresent) {
                // A present state means the social account needs more data; an empty one means
                // login is complete.
                viewModel.authenticationState = nextState.get()
              } else {
                navigateToHome()
              }
            }
          )
        }
    }
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.signUpState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          it.handle(
            this@AuthenticationFragment,
            onError = { error -> showFragmentError(error) },
            onSuccess = { navigateTo(AuthenticationFragmentDirections.actionToRegisterComplete()) }
          )
        }
    }
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.registerState
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          it.handleData(
            this@AuthenticationFragment,
            onError = { error ->
              if (error is EmailException) {
                z0.p_2.a(binding.contentLayout, z0.b_2())
                binding.emailInputLayout.error = getString(StringResources.email_error)
              } else {
                showFragmentError(error)
              }
            },
            onSuccess = { available ->
              if (available) {
                // An available email moves to email registration, with RegisterData built from its
                // defaults.
                viewModel.authenticationState = RegisterData()
              } else {
                z0.p_2.a(binding.contentLayout, z0.b_2())
                binding.alreadyExists.isVisible = true
                binding.nextStepButton.backgroundTintList = ColorStateList.valueOf(
                  U2.a_2.d(requireView(), M2.c_2.y)
                )
                binding.nextStepButton.setText(StringResources.log_in)
              }
            }
          )
        }
    }
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.authenticationStateFlow
        .flowWithLifecycle(viewLifecycleOwner.lifecycle)
        .collect {
          renderState(it)
        }
    }
  }

  private fun renderState(state: AuthenticationState) {
    // True only for Login; RegisterPickEmail and RegisterData count as register screens.
    val loginPickEmail = state == Login
    val isRegister = state is RegisterData
    val fromSocialNetwork = (state as? RegisterData)?.fromSocialNetwork == true
    val socialEmail = (state as? RegisterData)?.socialEmail

    z0.p_2.a(binding.contentLayout, z0.b_2())

    binding.toolbarLayout.title = getText(if (loginPickEmail) StringResources.login_title else StringResources.register_title)
    // The subtitle shows only while picking an email to register.
    binding.registerSubtitle.isVisible = !loginPickEmail && !isRegister
    binding.facebookButton.isVisible = !isRegister
    binding.googleButton.isVisible = !isRegister
    binding.divider.isVisible = !isRegister
    binding.or.isVisible = !isRegister
    binding.emailInputLayout.error = null
    // Login only checks for non-empty input; registration applies the full email and password
    // rules.
    binding.emailInputLayout.validator =
      if (loginPickEmail) NonEmptyTextValidator() else EmailValidator()
    // The email is fixed during registration, either from the checked email or from the social
    // account.
    binding.emailInputLayout.isEnabled = !isRegister
    binding.passwordInputLayout.validator =
      if (loginPickEmail) NonEmptyPasswordValidator() else PasswordValidator()

    if (loginPickEmail) {
      // Login only needs a non-empty password, so the counter and helper text are turned off.
      binding.passwordInputLayout.counterMaxLength = 0
      binding.passwordInputLayout.isCounterEnabled = false
      binding.passwordInputLayout.helperText = null
    }

    // The email field is overwritten only when the social account supplied one, so a typed email
    // is kept otherwise.
    socialEmail?.let { binding.emailInput.setText(it) }
    if (isRegister && fromSocialNetwork) {
      // The last signed-in Google account is used when the first source gives null.
      binding.firstnameInput.setText(
        K_2.u.b()
          ?.b()
          ?: GoogleSignIn.getLastSignedInAccount(requireContext())
          ?.l()
      )
    }

    // A password is asked for when logging in and when registering without a social network
    binding.passwordInputLayout.isVisible = loginPickEmail || (isRegister && !fromSocialNetwork)

    requireView().doOnPreDraw {
      TextViewCompat.setTextAppearance(binding.passwordInput, DialogStyles.password_input_appearance)
    }

    binding.firstnameInputLayout.isVisible = isRegister
    binding.newslettersContainer.isVisible = isRegister
    binding.lostPasswordButton.isVisible = loginPickEmail
    backPressedCallback.isEnabled = isRegister

    binding.finishButton.isVisible = isRegister
    binding.nextStepButton.isVisible = !isRegister
    binding.nextStepButton.setText(getString(if (loginPickEmail) StringResources.log_in else StringResources.next_step))
    binding.nextStepButton.backgroundTintList = ColorStateList.valueOf(
      U2.a_2.d(
        requireView(),
        if (loginPickEmail) M2.c_2.y else M2.c_2.A
      )
    )

    binding.noAccountButton.isVisible = loginPickEmail
    binding.registerInfo.isVisible = isRegister
  }

  private fun navigateToHome() {
    n2(n3.d_2(1, false))
    popBackStack(ViewIds.home, false)
  }

  private fun loginWithSocialNetwork(network: SocialNetwork) {
    val token = when(network) {
      // A cached Facebook token is reused only when o() is false. Otherwise, as with no token, the
      // login manager flow below is started, asking for the "email" permission.
      SocialNetwork.FACEBOOK -> l1.a_2.y.e()?.takeUnless { it.o() }
        ?.m()
      SocialNetwork.GOOGLE -> GoogleSignIn.getLastSignedInAccount(requireContext())
        ?.q()
    }
    if (token != null) {
      viewModel.loginSocial(network, token)
    } else {
      when(network) {
        SocialNetwork.FACEBOOK -> loginManager.k(
          this,
          callbackManager,
          listOf("email")
        )
        SocialNetwork.GOOGLE -> googleSignInLauncher.a(viewModel.signInIntent)
      }
    }
  }

  private fun onFacebookClicked(view: View) = loginWithSocialNetwork(SocialNetwork.FACEBOOK)
  private fun onGoogleClicked(view: View) = loginWithSocialNetwork(SocialNetwork.GOOGLE)
  private fun onLoginClicked(view: View) = navigateTo(
    AuthenticationFragmentDirections.actionToLostPassword(
      binding.emailInput.text.toString().takeIf { EmailValidator().isValid(it) }
    ),
    animate = false
  )

  private fun onNextClicked(view: View) {
    // RegisterData hides this button, so other states do nothing.
    when (viewModel.authenticationState) {
      Login -> {
        if (binding.emailInputLayout.validateDefault() && binding.passwordInputLayout.validateDefault()) {
          viewModel.login(
            LoginData(
              binding.emailInput.text.toString(),
              binding.passwordInput.text.toString()
            )
          )
        }
      }
      RegisterPickEmail -> {
        // After a taken email, this button reads "log in" and switches to Login, keeping the typed
        // email.
        if (binding.alreadyExists.isVisible) {
          z0.p_2.a(
            binding.contentLayout,
            z0.b_2()
          )
          binding.alreadyExists.isVisible = false
          viewModel.authenticationState = Login
        } else {
          viewModel.checkEmail(binding.emailInput.text.toString())
        }
      }
      else -> Unit
    }
  }

  private fun onFinishClicked(view: View) {
    // Password visibility picks the path. Visible means email and password registration; hidden
    // means social registration. The first name is validated only after the password passes.
    if (binding.passwordInputLayout.isVisible && binding.passwordInputLayout.validateDefault() && binding.firstnameInputLayout.validateDefault()) {
      viewModel.registerPassword(
        binding.emailInput.text.toString(),
        binding.passwordInput.text.toString(),
        binding.firstnameInput.text.toString(),
        binding.notificationSwitch.isChecked,
      )
    } else if (!binding.passwordInputLayout.isVisible && binding.firstnameInputLayout.validateDefault()) {
      val socialData = viewModel.authenticationState as? RegisterData
      // The password field is hidden during registration only when fromSocialNetwork is set, so
      // RegisterData should carry a network and token here. If it does not, requireNotNull throws
      // IllegalArgumentException.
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

  private fun onNoAccountClicked(view: View) {
    viewModel.authenticationState = RegisterPickEmail
  }
}
