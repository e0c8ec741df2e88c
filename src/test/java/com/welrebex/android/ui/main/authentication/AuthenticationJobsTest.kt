package com.welrebex.android.ui.main.authentication

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.URLSpan
import androidx.appcompat.app.AlertDialog
import app.AppTest
import app.resources.R
import com.facebook.AccessToken
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Status
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import com.welrebex.android.data.model.AuthData
import com.welrebex.android.ui.common.preference.MultiSelectListItemIconPreference
import com.welrebex.android.ui.main.authentication.register.profile.AuthArgs
import com.welrebex.android.ui.main.authentication.sign.SignViewModel
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The welcome screen, sign-in and registration and the startup gates' screens, used as the user does. */
class AuthenticationJobsTest : AppTest() {
    private fun click(id: Int) {
        waitUntil("the button") { activity.findViewById<View>(id) != null }
        activity.findViewById<View>(id).performClick()
    }
    /** Starts the app and takes the welcome screen's [button] (log in or register) to the authentication form. */
    private fun openTheForm(button: Int) {
        launch()
        waitForDestination("onBoardingFragment")
        click(button)
        waitForDestination("authenticationFragment")
    }
    private fun type(id: Int, text: String) {
        waitUntil("the field") { activity.findViewById<View>(id) != null }
        activity.findViewById<EditText>(id).setText(text)
    }

    /** The log-in form with a known e-mail (as a keyboard's suggestion leaves it, a space after it) and its password leads home. */
    @Test
    fun logInWithEmailAndPassword() {
        val account = newAccount()
        app.sharedPreferencesHelper.initialOnBoardingSeen.set(true)
        app.sharedPreferencesHelper.mapOnBoardingSeen.set(true)
        openTheForm(R.id.loginButton)
        type(R.id.emailInput, "${account.email} ")
        // The e-mail field says what it is for, as the password field does.
        assertEquals("E-mail address", activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.emailInputLayout).hint.toString())
        type(R.id.passwordInput, account.password)
        click(R.id.nextStepButton)
        waitForDestination("home")
    }

    /** "register" on the welcome screen; an unknown e-mail, then a password and first name create the account, and home follows. */
    @Test
    fun registerWithEmail() {
        app.sharedPreferencesHelper.initialOnBoardingSeen.set(true)
        app.sharedPreferencesHelper.mapOnBoardingSeen.set(true)
        openTheForm(R.id.registerButton)
        type(R.id.emailInput, "new${System.nanoTime()}@example.com")
        click(R.id.nextStepButton)
        waitUntil("the password step") { activity.findViewById<View>(R.id.finishButton).isShown }
        // The terms line links the server's three pages by their names, with no address shown.
        val terms = { activity.findViewById<TextView>(R.id.registerInfo).text }
        waitUntil("the terms' links") { (terms() as? Spanned)?.getSpans(0, terms().length, URLSpan::class.java)?.size == 3 }
        assertTrue(terms().toString(), "http" !in terms())
        type(R.id.passwordInput, "password1")
        type(R.id.firstnameInput, "Camille")
        click(R.id.finishButton)
        waitForDestination("registerWelcomeFragment")
        waitUntil("the new user's name") { activity.findViewById<TextView>(R.id.caption).text.contains("Camille") }
        click(R.id.submitButton)
        // Registering accepted the terms the form shows: no terms screen comes before home.
        waitForDestination("home")
        runFor(3)
        assertEquals("home", destination())
    }

    /** The profile step (the second flow's, opened as its sign screen opens it) registers the first name and favourite activities, then welcome, then home. */
    @Test
    fun completeTheNewProfile() {
        launch()
        waitForDestination("onBoardingFragment")
        navController.navigate(R.id.registerProfileFragment, AuthArgs(AuthData(SignViewModel.SignType.REGISTER, "new${System.nanoTime()}@example.com", "password1")).toBundle())
        waitForDestination("registerProfileFragment")
        runFor(1)
        val screen = shown().filterIsInstance<PreferenceFragmentCompat>().last()
        screen.findPreference<EditTextPreference>("SharedPreferencesHelper:accountFirstName")!!.apply { if (callChangeListener("Camille")) text = "Camille" }
        screen.findPreference<MultiSelectListItemIconPreference>("SharedPreferencesHelper:accountFavoriteRouteActivities")!!.values = setOf("3", "1")
        click(R.id.button)
        waitForDestination("registerWelcome")
        val user = call("GET", "users/me", null, app.sharedPreferencesHelper.token.get().substringAfter("\"access_token\":\"").substringBefore('"'))
        assertTrue(user, user.contains("\"firstname\":\"Camille\"") && user.contains("\"activities\":[1,3]"))
        // The card under the username says what the username is.
        assertTrue(textView(activity.findViewById<View>(R.id.infoCard), "Your username is your public name in the community.") != null)
        click(R.id.submitButton)
        waitForDestination("home")
    }

    /** Seven taps on the welcome picture open the server picker; the choice is the server the app uses. */
    @Test
    fun pickTheServer() {
        app.sharedPreferencesHelper.serverName.set("Gone")
        launch()
        waitForDestination("onBoardingFragment")
        repeat(7) { click(R.id.image) }
        waitForDestination("alertDialog")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 0, 0)
        waitUntil("the chosen server") { app.sharedPreferencesHelper.serverName.get() == "Local stand-in" }
        assertEquals(backend.url(), app.sharedPreferencesHelper.findSelectedServer().url)
    }

    /** A new Google user: Google's sign-in result, then the first name, creates the account. */
    @Test
    fun registerWithGoogle() {
        openTheForm(R.id.loginButton)
        click(R.id.googleButton)
        // What Google's sign-in activity does: it stores the account and hands it back.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val account = GoogleSignInAccount.zaa("1", "google${System.nanoTime()}", "new@gmail.example", "Sam Doe", "Sam",
            "Doe", null, Long.MAX_VALUE / 1000, "1", emptySet<com.google.android.gms.common.api.Scope>())
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        waitUntil("the first-name step") { activity.findViewById<View>(R.id.finishButton).isShown }
        click(R.id.finishButton)
        waitForDestination("registerWelcomeFragment")
        // The account is made under Google's first name.
        val user = call("GET", "users/me", null, app.sharedPreferencesHelper.token.get().substringAfter("\"access_token\":\"").substringBefore('"'))
        assertTrue(user, user.contains("\"firstname\":\"Sam\""))
    }

    /** A Facebook user logs in with Facebook's login result and goes home. */
    @Test
    fun logInWithFacebook() {
        val token = "facebook${System.nanoTime()}"
        val reply = call("POST", "users", """{"social_provider":"facebook","social_token":"$token","firstname":"Lou"}""", null)
        call("POST", "users/me/accept-terms", "{}", reply.substringAfter("\"access_token\":\"").substringBefore('"'))
        app.sharedPreferencesHelper.initialOnBoardingSeen.set(true)
        app.sharedPreferencesHelper.mapOnBoardingSeen.set(true)
        openTheForm(R.id.loginButton)
        click(R.id.facebookButton)
        // What Facebook's login activity hands back: the request it was given, with a token.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val request = intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        val accessToken = AccessToken(token, request.applicationId, "1", request.permissions, null, null, null,
            Date(System.currentTimeMillis() + 3_600_000), null, null)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
            Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken)))
        waitForDestination("home")
    }

    /** The input rules of the log-in and registration form, each with the code's own message. */
    @Test
    fun wrongInputShowsItsMessage() {
        val account = newAccount()
        openTheForm(R.id.loginButton)
        fun error(id: Int) = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(id).error?.toString()
        click(R.id.nextStepButton)
        assertEquals(app.getString(R.string.error_field_required), error(R.id.emailInputLayout))
        type(R.id.emailInput, account.email!!)
        type(R.id.passwordInput, "wrong-password")
        click(R.id.nextStepButton)
        waitUntil("the credentials refused") { error(R.id.passwordInputLayout) == app.getString(R.string.invalid_credentials) }
        click(R.id.noAccountButton)
        type(R.id.emailInput, "not-an-e-mail")
        click(R.id.nextStepButton)
        waitUntil("the e-mail refused") { error(R.id.emailInputLayout) == app.getString(R.string.email_error) }
        type(R.id.emailInput, account.email)
        click(R.id.nextStepButton)
        waitUntil("the e-mail taken") { activity.findViewById<View>(R.id.alreadyExists).isShown }
        type(R.id.emailInput, "new${System.nanoTime()}@example.com")
        click(R.id.nextStepButton)
        waitUntil("the password step") { activity.findViewById<View>(R.id.finishButton).isShown }
        type(R.id.passwordInput, "short")
        type(R.id.firstnameInput, "Camille")
        click(R.id.finishButton)
        assertEquals(app.getString(R.string.error_password_invalid), error(R.id.passwordInputLayout))
    }

    /** "forgot password" sends the recovery e-mail of the typed address. */
    @Test
    fun recoverPassword() {
        val account = newAccount()
        openTheForm(R.id.loginButton)
        type(R.id.emailInput, account.email!!)
        click(R.id.lostPasswordButton)
        waitForDestination("recoverPasswordDialog")
        waitUntil("the dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(account.email, dialog.findViewById<EditText>(R.id.emailInput)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the recovery e-mail") { backend.outbox().any { it.startsWith("To: ${account.email}") } }
    }

    /** Accepting the changed terms goes on to home. */
    @Test
    fun acceptTheTerms() {
        val account = newAccount(acceptTerms = false)
        signIn(account)
        waitForDestination("termsFragment")
        // The header says what the screen is about.
        assertEquals("Our terms have changed", shown().filterIsInstance<com.welrebex.android.ui.main.terms.TermsFragment>().single().fragmentBinding.widgetHeader.title.text.toString())
        click(R.id.acceptButton)
        waitForDestination("home")
        assertTrue(!call("GET", "users/me", null, account.accessToken).contains("\"terms_accepted_at\":null"))
    }

    /** Refusing them signs the user out, back to the welcome screen. */
    @Test
    fun refuseTheTerms() {
        signIn(newAccount(acceptTerms = false))
        waitForDestination("termsFragment")
        click(R.id.denyButton)
        waitForDestination("onBoardingFragment")
    }

    /** Back on the terms screen signs the user out too, rather than passing the terms by. */
    @Test
    fun leaveTheTermsByBack() {
        signIn(newAccount(acceptTerms = false))
        waitForDestination("termsFragment")
        activity.onBackPressedDispatcher.onBackPressed()
        waitForDestination("onBoardingFragment")
    }

    /** A deleted account is restored from its screen, and the app goes on to home. */
    @Test
    fun restoreADeletedAccount() {
        val account = newAccount()
        call("DELETE", "users/me", null, account.accessToken)
        signIn(account)
        waitForDestination("accountRestorationFragment")
        click(R.id.restoreButton)
        waitForDestination("home")
        assertTrue(call("GET", "users/me", null, account.accessToken).contains("\"deleted_at\":null"))
    }

    /** Leaving the restoration screen logs the deleted account out, back to the welcome screen. */
    @Test
    fun logOutInsteadOfRestoring() {
        val account = newAccount()
        call("DELETE", "users/me", null, account.accessToken)
        signIn(account)
        waitForDestination("accountRestorationFragment")
        activity.onBackPressedDispatcher.onBackPressed()
        waitForDestination("onBoardingFragment")
    }
}
