package com.welrebex.android.ui.main.more

import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.AppTest
import app.more.MoreUserPreferencesViewModel
import app.resources.R
import com.welrebex.android.data.ResultAsyncState
import com.welrebex.android.ui.common.dialog.AlertDialog
import com.welrebex.android.ui.common.dialog.EditTextDialog
import com.welrebex.android.ui.common.dialog.ExplorerDialog
import com.welrebex.android.ui.common.preference.ApplicationDeviceScreenPreference
import com.welrebex.android.ui.common.preference.SliderPreference
import com.welrebex.android.ui.common.preference.UserEditTextPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The More tab and the jobs of the screens it opens, signed in on the backend stand-in. */
class MoreFragmentTest : AppTest() {
    /** The screen or dialog of type F once the navigation host shows it, resumed. */
    private inline fun <reified F : Fragment> shownScreen(): F {
        waitUntil("${F::class.java.simpleName} shown") { shown().any { it is F && it.isResumed } }
        return shown().filterIsInstance<F>().single()
    }

    /** Taps the entry [key] of [screen] and waits for the screen it opens. */
    private inline fun <reified F : Fragment> tap(screen: PreferenceFragmentCompat, key: String, destination: String): F {
        screen.findPreference<Preference>(key)!!.performClick()
        waitForDestination(destination)
        return shownScreen()
    }

    private val account by lazy { newAccount() }

    /** The account as the stand-in holds it. */
    private fun me() = call("GET", "users/me", null, account.accessToken)

    private fun openMore(): MoreFragment {
        signIn(account)
        waitForDestination("home")
        // The bottom navigation's More tab.
        navController.navigate(R.id.settings_fragment)
        waitForDestination("moreFragment")
        return shownScreen()
    }

    @Test
    fun hubListsTheAccountAndSettingsEntries() {
        val more = openMore()
        assertNotNull(more.findPreference<Preference>("profile"))
        // The settings frame leaves the list room to show its entries.
        waitUntil("the entries shown", seconds = 10) { more.listView.childCount > 0 }
        // The header's back button has a label; its action button shows only for a screen that gives one.
        assertEquals("Back", more.requireView().findViewById<android.widget.Button>(R.id.backButton).text.toString())
        assertEquals(false, more.requireView().findViewById<View>(R.id.actionButton).isShown)
        assertEquals("More", more.binding.header.title.toString())
        // This base shows its collapsing header alone; the other base's back-button header stays hidden.
        assertEquals(true, more.binding.header.isShown)
        assertEquals(false, more.requireView().findViewById<View>(R.id.widgetHeader).isShown)
        // The extra features are for testers: hidden unless the debug setting is on.
        assertEquals(false, more.findPreference<Preference>("extra_features")?.isVisible)
    }

    @Test
    fun infoOpensFromTheHub() {
        val more = openMore()
        more.onPreferenceStartFragment(more, more.findPreference("info")!!)
        waitForDestination("moreInfoFragment")
        val info = shownScreen<MoreInfoFragment>()
        // The header's title is the screen's name (its destination is in the More tab's graph).
        assertEquals("Information", info.binding.header.title.toString())
        // The entries open the config's links (the terms page, a mail to support).
        waitUntil("the links") { info.findPreference<Preference>("terms")!!.intent?.data != null }
        assertEquals("mailto", info.findPreference<Preference>("support")!!.intent?.data?.scheme)
    }

    /** Types [refused] in the profile's edit dialog of [key] and saves: the dialog keeps it; then [accepted], which the account's [field] then holds. */
    private fun editOnProfile(key: String, refused: String, accepted: String, field: String) {
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        val dialog = tap<EditTextDialog>(profile, key, "editTextDialog").requireView()
        val save = dialog.findViewById<View>(R.id.header).findViewById<View>(R.id.headerButton)
        dialog.findViewById<EditText>(R.id.input).setText(refused)
        save.performClick()
        runFor(1)
        assertEquals("editTextDialog", destination())
        dialog.findViewById<EditText>(R.id.input).setText(accepted)
        save.performClick()
        waitUntil("the new $field on the account") { me().contains("\"$field\":\"$accepted\"") }
    }

    /** The first name typed on the profile is saved on the account, under the first-name rules the registration form shows (letters, spaces and hyphens). */
    @Test
    fun profileSavesTheFirstName() = editOnProfile("SharedPreferencesHelper:accountFirstName", "R2-D2", "Anne-Marie", "firstname")

    /** The e-mail dialog keeps an address that is not one to itself (nothing is sent); a valid one is saved. */
    @Test
    fun profileChecksTheEmailBeforeSavingIt() = editOnProfile("SharedPreferencesHelper:accountEmail", "not-an-address", "new-${account.email}", "email")

    /**
     * A username another account holds is refused by the backend, and the profile says it is taken;
     * one typed with accented letters, which the field's rules take ("letters, digits, _ or -"), is saved.
     */
    @Test
    fun profileRefusesATakenUsername() {
        val other = newAccount()
        val taken = call("GET", "users/me", null, other.accessToken).substringAfter("\"username\":\"").substringBefore('"')
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        val username = profile.findPreference<UserEditTextPreference>("SharedPreferencesHelper:accountUsername")!!
        username.callChangeListener(taken)
        waitForDestination("alertDialog")
        assertTrue(!me().contains("\"username\":\"$taken\""))
        navController.popBackStack()
        val dialog = tap<EditTextDialog>(profile, "SharedPreferencesHelper:accountUsername", "editTextDialog").requireView()
        dialog.findViewById<EditText>(R.id.input).setText("renée_ß")
        dialog.findViewById<View>(R.id.header).findViewById<View>(R.id.headerButton).performClick()
        waitUntil("the new username on the account") { me().contains("\"username\":\"renée_ß\"") }
        waitUntil("the new username on the profile") { username.summary == "renée_ß" }
    }

    /** The profile's resend of the confirmation e-mail sends it, and the profile says so. */
    @Test
    fun profileResendsTheConfirmationEmail() {
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        val entry = profile.getString(R.string.more_profile_confirmation_email)
        waitUntil("the confirmation entry") { textView(profile.listView, entry) != null }
        rowOf(textView(profile.listView, entry)!!).findViewById<View>(R.id.preferenceButton).performClick()
        waitUntil("the e-mail sent") { backend.outbox().any { it.startsWith("To: ${account.email}\nSubject: Confirm") } }
        waitUntil("the profile says so") {
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "A confirmation e-mail has been sent."
        }
    }

    /** Disconnect on the profile logs out and the app returns to its welcome screen. */
    @Test
    fun profileLogsOut() {
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        val session = app.sharedPreferencesHelper.token.get().substringAfter("\"access_token\":\"").substringBefore('"')
        profile.findPreference<Preference>("disconnect")!!.performClick()
        waitForDestination("onBoardingFragment")
        assertTrue(app.sharedPreferencesHelper.token.get().isNullOrEmpty())
        waitUntil("the session ended on the backend") { call("GET", "users/me", null, session).contains("unauthenticated") }
    }

    /** Deleting the account (confirm sheet) deletes it on the backend; the next sheet logs out. */
    @Test
    fun deleteAccountThenLogOut() {
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        val confirm = tap<MoreProfileDeleteAccountFragment>(profile, "delete_account", "moreProfileDeleteAccountFragment")
        confirm.requireView().findViewById<View>(R.id.deleteButton).performClick()
        waitForDestination("moreProfileDeleteAccountLogoutFragment")
        assertTrue(me(), me().contains("\"deleted_at\":\""))
        shownScreen<MoreProfileDeleteAccountLogoutFragment>().requireView().findViewById<View>(R.id.actionButton).performClick()
        waitForDestination("onBoardingFragment")
    }

    /** Unpaid (billing answers unavailable), the subscription entry opens the Explorer offer; closing it goes back. */
    @Test
    fun subscriptionOffersTheExplorerPlan() {
        val more = openMore()
        more.findPreference<Preference>("subscription")!!.performClick()
        waitForDestination("explorerDialog")
        shownScreen<ExplorerDialog>().dialog!!.onBackPressed()
        waitForDestination("moreFragment")
    }

    /** The units chosen in the user preferences are saved on the account. */
    @Test
    fun userPreferencesSaveTheUnits() {
        val preferences = tap<MoreUserPreferencesFragment>(openMore(), "user_preferences", "moreUserPreferencesFragment")
        // What the list picker hands back for its second entry (imperial).
        preferences.findPreference<Preference>("SharedPreferencesHelper:accountSystemUnit")!!.callChangeListener(setOf("1"))
        waitUntil("imperial units on the account") { me().contains("\"preference_unit\":\"IMPERIAL\"") }
    }

    /**
     * Offline: a unit change the backend can't get shows the error once and is kept; back on
     * the screen from another, the error does not come again; the worker the app queued takes
     * it to the account once connected.
     */
    @Test
    fun aUnitChangeOfflineIsSyncedLater() {
        useTestWorkManager()
        val preferences = tap<MoreUserPreferencesFragment>(openMore(), "user_preferences", "moreUserPreferencesFragment")
        val unit = preferences.findPreference<Preference>("SharedPreferencesHelper:accountSystemUnit")!!
        // The screen fetches the account as it shows; the user's change comes after the fetch has ended.
        val userState = ViewModelProvider(preferences)[MoreUserPreferencesViewModel::class.java].userState()
        waitUntil("the account fetched") { userState.value is ResultAsyncState.Completed }
        withoutConnection {
            unit.callChangeListener(setOf("1"))
            waitForDestination("errorDialog")
        }
        navController.popBackStack()
        // The error is raised before the change is stored on the device and shown.
        waitUntil("the unit kept on the device") { unit.summary == "Imperial" }
        tap<MoreUserPreferencesNewslettersFragment>(preferences, "newsletters", "moreUserPreferencesNewslettersFragment")
        navController.popBackStack()
        runFor(1)
        assertEquals("moreUserPreferencesFragment", destination())
        runQueuedWork("the unit's sync") { getWorkInfosForUniqueWork("SynchronizeUserSystemUnitWorker").get() }
        assertTrue(me().contains("\"preference_unit\":\"IMPERIAL\""))
    }

    /** The GPS interval set on the recording quality screen is the one the recording reads. */
    @Test
    fun recordingQualitySetsTheInterval() {
        val recording = tap<MoreRecordingFragment>(openMore(), "recording", "moreRecordingFragment")
        val quality = tap<MoreRecordingQualityFragment>(recording, "recording_quality", "moreRecordingQualityFragment")
        quality.findPreference<SliderPreference>("SharedPreferencesHelper:settingsRecordingDataInterval")!!.setSliderValue(2f)
        assertEquals(2, app.sharedPreferencesHelper.recordingDataInterval.get())
    }

    /** On a server with testing features the hub shows the extra features; reload the config, see the tile-layer stats. */
    @Test
    fun extraFeaturesOnATestingServer() {
        app.sharedPreferencesHelper.serverName.set("Local stand-in, testing features")
        val more = openMore()
        assertEquals(true, more.findPreference<Preference>("extra_features")!!.isVisible)
        val extra = tap<MoreExtraFeaturesFragment>(more, "extra_features", "moreExtraFeaturesFragment")
        app.sharedPreferencesHelper.configDate.set(0L)
        extra.findPreference<Preference>("reload_config")!!.performClick()
        waitUntil("the reload reported") { activity.window.decorView.let { v -> ArrayList<View>().also { v.findViewsWithText(it, "Config reloaded", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } }
        assertTrue(app.sharedPreferencesHelper.configDate.get() > 0)
        tap<MoreExtraFeaturesTileLayerStatsFragment>(extra, "tile_layer_stats", "moreExtraFeaturesTileLayerStatsFragment")
    }

    /** A partner application is connected through its OAuth page and the redirect back, then disconnected. */
    @Test
    fun applicationConnectsThroughItsOAuthPageThenDisconnects() {
        val screen = tap<MoreApplicationsDevicesFragment>(openMore(), "applications_devices", "moreApplicationsDevicesFragment")
        waitUntil("the partner applications listed") { screen.findPreference<Preference>("1") != null }
        val application = screen.findPreference<ApplicationDeviceScreenPreference>("1")!!
        application.performClick()
        // The OAuth page opens in the browser; the partner's answer sends the user to its redirect URL, which the app opens.
        val page = shadowOf(activity).nextStartedActivity.data!!.toString()
        controller.pause().stop()
        val redirect = okhttp3.OkHttpClient.Builder().followRedirects(false).build()
            .newCall(okhttp3.Request.Builder().url(page).build()).execute().use { it.header("Location")!! }
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).restart().resume()
        // Back in front, the window is drawn again (the app handles the link before that frame).
        activity.window.decorView.requestLayout()
        waitUntil("the application connected") { call("GET", "users/me/application-ids", null, account.accessToken).contains("[1]") }
        waitUntil("the application shown as connected") { application.selected }
        // Tapping a connected application asks to disconnect it.
        application.performClick()
        waitForDestination("alertDialog")
        (shownScreen<AlertDialog>().dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the application disconnected") { call("GET", "users/me/application-ids", null, account.accessToken).contains("[]") }
    }

    /** An emergency contact is picked from the address book and kept for the SOS. */
    @Test
    fun emergencyContactAddedFromTheAddressBook() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        signIn(account)
        waitForDestination("home")
        // Where the start-recording settings' SOS entry goes.
        navController.navigate(R.id.moreSettingsContactsFragment, MoreSettingsContactsFragmentArgs(ContactSource.SOS, "SOS").toBundle())
        val contacts = shownScreen<MoreSettingsContactsFragment>()
        contacts.findPreference<Preference>("add_contact")!!.performClick()
        runFor(1)
        // The address book's picker answers with the chosen contact.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://com.android.contacts/contacts/lookup/key/5")))
        waitUntil("the contact kept") { app.sharedPreferencesHelper.sosContacts.get().contains("5") }
    }
}

/** The device's address book: one contact (id 5), answered as the contacts provider answers a query by ids. */
class AddressBook : ContentProvider() {
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf("_id", "display_name")).apply { if (args == null || "5" in args) addRow(arrayOf<Any>(5L, "Jo Rescue")) }
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
