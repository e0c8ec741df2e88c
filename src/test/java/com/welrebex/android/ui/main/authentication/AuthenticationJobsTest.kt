package com.welrebex.android.ui.main.authentication

import android.view.View
import android.widget.EditText
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.AppTest
import app.resources.R
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** B3, B7, B9, A7: sign-in, password recovery and the startup gates' screens, used as the user does. */
class AuthenticationJobsTest : AppTest() {
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun type(id: Int, text: String) {
        waitUntil("the field") { activity.findViewById<View>(id) != null }
        activity.findViewById<EditText>(id).setText(text)
    }

    /** B3: the log-in form with a known e-mail and its password leads home. */
    @Test
    fun logInWithEmailAndPassword() {
        val account = newAccount()
        app.sharedPreferencesHelper.initialOnBoardingSeen.set(true)
        app.sharedPreferencesHelper.mapOnBoardingSeen.set(true)
        launch()
        waitForDestination("onBoardingFragment")
        click(R.id.loginButton)
        waitForDestination("authenticationFragment")
        type(R.id.emailInput, account.email!!)
        type(R.id.passwordInput, account.password)
        click(R.id.nextStepButton)
        waitForDestination("home")
    }

    /** B7: "forgot password" sends the recovery e-mail of the typed address. */
    @Test
    fun recoverPassword() {
        val account = newAccount()
        launch()
        waitForDestination("onBoardingFragment")
        click(R.id.loginButton)
        waitForDestination("authenticationFragment")
        type(R.id.emailInput, account.email!!)
        click(R.id.lostPasswordButton)
        waitForDestination("recoverPasswordDialog")
        waitUntil("the dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.emailInput)!!.setText(account.email)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the recovery e-mail") { backend.outbox().any { it.startsWith("To: ${account.email}") } }
    }

    /** B9: accepting the changed terms goes on to home. */
    @Test
    fun acceptTheTerms() {
        signIn(newAccount(acceptTerms = false))
        waitForDestination("termsFragment")
        click(R.id.acceptButton)
        waitForDestination("home")
    }

    /** B9: refusing them signs the user out, back to the welcome screen. */
    @Test
    fun refuseTheTerms() {
        signIn(newAccount(acceptTerms = false))
        waitForDestination("termsFragment")
        click(R.id.denyButton)
        waitForDestination("onBoardingFragment")
    }

    /** A7: a deleted account is restored from its screen, and the app goes on to home. */
    @Test
    fun restoreADeletedAccount() {
        val account = newAccount()
        call("DELETE", "users/me", null, account.accessToken)
        signIn(account)
        waitForDestination("accountRestorationFragment")
        click(R.id.restoreButton)
        waitForDestination("home")
    }
}
