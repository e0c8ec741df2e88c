/*
 * Drives the explorer offer end to end in an app with no billing service. The test signs in,
 * navigates straight to the dialog for a premium feature and taps its action button. It then
 * checks that the dialog's PurchaseViewModel ends in a Failed state holding a BillingException,
 * and that the error dialog opens with the offer kept just below it on the back stack.
 */
package com.welrebex.android.ui.common.dialog

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.loadstate.LoadState
import app.resources.AppDirections
import app.resources.R
import app.ui.map.PurchaseViewModel
import com.welrebex.android.data.manager.BillingException
import com.welrebex.android.data.model.Feature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The explorer offer, opened from a premium feature, where no billing service is to be had. */
class ExplorerOfferTest : AppTest() {
    @Test
    fun withoutBillingThePurchaseFailsAndTheOfferStays() {
        signIn()
        navController.navigate(AppDirections.explorerDialog(Feature.TilesDownloadMaxNbRoutes))
        waitForDestination("explorerDialog")
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        waitUntil("the offer shown") { host.fragments.any { it is ExplorerDialog && it.isResumed } }
        // single() fails the test unless exactly one ExplorerDialog is among the host's fragments.
        val dialog = host.fragments.filterIsInstance<ExplorerDialog>().single()
        dialog.requireView().findViewById<View>(R.id.actionButton).performClick()
        val viewModel = ViewModelProvider(dialog)[PurchaseViewModel::class.java]
        waitUntil("the refused purchase") { viewModel.purchaseState.value is LoadState.Failed }
        assertTrue((viewModel.purchaseState.value as LoadState.Failed).error is BillingException)
        // The failure is shown over the offer, which stays open behind it.
        waitForDestination("errorDialog")
        // The entry under the current errorDialog is still the offer, so the failure did not pop
        // it.
        assertEquals(R.id.explorerDialog, navController.previousBackStackEntry?.destination?.id)
    }
}
