package com.welrebex.android.ui.main.more

import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.AppTest
import app.resources.R
import com.welrebex.android.ui.common.dialog.ExplorerDialog
import com.welrebex.android.ui.common.preference.SliderPreference
import com.welrebex.android.ui.common.preference.UserEditTextPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The More tab (J1) and the jobs of the screens it opens, signed in on the backend stand-in. */
class MoreFragmentTest : AppTest() {
    /** The screen or dialog of type F once the navigation host shows it, resumed. */
    private inline fun <reified F : Fragment> shown(): F {
        val host = { activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager }
        waitUntil("${F::class.java.simpleName} shown") { host().fragments.any { it is F && it.isResumed } }
        return host().fragments.filterIsInstance<F>().single()
    }

    /** Taps the entry [key] of [screen] and waits for the screen it opens. */
    private inline fun <reified F : Fragment> tap(screen: PreferenceFragmentCompat, key: String, destination: String): F {
        screen.findPreference<Preference>(key)!!.performClick()
        waitForDestination(destination)
        return shown()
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
        return shown()
    }

    @Test
    fun hubListsTheAccountAndSettingsEntries() {
        val more = openMore()
        assertNotNull(more.findPreference<Preference>("profile"))
        // The extra features are for testers: hidden unless the debug setting is on.
        assertEquals(false, more.findPreference<Preference>("extra_features")?.isVisible)
    }

    @Test
    fun infoOpensFromTheHub() {
        val more = openMore()
        more.onPreferenceStartFragment(more, more.findPreference("info")!!)
        waitForDestination("moreInfoFragment")
        val info = shown<MoreInfoFragment>()
        assertNotNull(info.findPreference<Preference>("terms"))
        assertNotNull(info.findPreference<Preference>("support"))
    }

    /** J2: the first name typed on the profile is saved on the account. */
    @Test
    fun profileSavesTheFirstName() {
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        val firstName = profile.findPreference<UserEditTextPreference>("SharedPreferencesHelper:accountFirstName")!!
        // What the edit dialog's OK does with the typed text.
        firstName.callChangeListener("Samira")
        waitUntil("the first name on the account") { me().contains("\"firstname\":\"Samira\"") }
    }

    /** J2: a username another account holds is refused by the backend, and the profile says it is taken. */
    @Test
    fun profileRefusesATakenUsername() {
        val other = newAccount()
        val taken = call("GET", "users/me", null, other.accessToken).substringAfter("\"username\":\"").substringBefore('"')
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        profile.findPreference<UserEditTextPreference>("SharedPreferencesHelper:accountUsername")!!.callChangeListener(taken)
        waitForDestination("alertDialog")
        assertTrue(!me().contains("\"username\":\"$taken\""))
    }

    /** J3: disconnect on the profile logs out and the app returns to its welcome screen. */
    @Test
    fun profileLogsOut() {
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        profile.findPreference<Preference>("disconnect")!!.performClick()
        waitForDestination("onBoardingFragment")
        assertTrue(app.sharedPreferencesHelper.token.get().isNullOrEmpty())
    }

    /** J4: deleting the account (confirm sheet) deletes it on the backend; the next sheet logs out. */
    @Test
    fun deleteAccountThenLogOut() {
        val profile = tap<MoreProfileFragment>(openMore(), "profile", "moreProfileFragment")
        val confirm = tap<MoreProfileDeleteAccountFragment>(profile, "delete_account", "moreProfileDeleteAccountFragment")
        confirm.requireView().findViewById<View>(R.id.deleteButton).performClick()
        waitForDestination("moreProfileDeleteAccountLogoutFragment")
        assertTrue(me(), me().contains("\"deleted_at\":\""))
        shown<MoreProfileDeleteAccountLogoutFragment>().requireView().findViewById<View>(R.id.actionButton).performClick()
        waitForDestination("onBoardingFragment")
    }

    /** J9: unpaid (billing answers unavailable), the subscription entry opens the Explorer offer; closing it goes back. */
    @Test
    fun subscriptionOffersTheExplorerPlan() {
        val more = openMore()
        more.findPreference<Preference>("subscription")!!.performClick()
        waitForDestination("explorerDialog")
        shown<ExplorerDialog>().dialog!!.onBackPressed()
        waitForDestination("moreFragment")
    }

    /** J5: the units chosen in the user preferences are saved on the account. */
    @Test
    fun userPreferencesSaveTheUnits() {
        val preferences = tap<MoreUserPreferencesFragment>(openMore(), "user_preferences", "moreUserPreferencesFragment")
        // What the list picker hands back for its second entry (imperial).
        preferences.findPreference<Preference>("SharedPreferencesHelper:accountSystemUnit")!!.callChangeListener(setOf("1"))
        waitUntil("imperial units on the account") { me().contains("\"preference_unit\":\"IMPERIAL\"") }
    }

    /** J6: the GPS interval set on the recording quality screen is the one the recording reads. */
    @Test
    fun recordingQualitySetsTheInterval() {
        val recording = tap<MoreRecordingFragment>(openMore(), "recording", "moreRecordingFragment")
        val quality = tap<MoreRecordingQualityFragment>(recording, "recording_quality", "moreRecordingQualityFragment")
        quality.findPreference<SliderPreference>("SharedPreferencesHelper:settingsRecordingDataInterval")!!.setSliderValue(2f)
        assertEquals(2, app.sharedPreferencesHelper.recordingDataInterval.get())
    }

    /** J13: on a server with testing features the hub shows the extra features; reload the config, see the tile-layer stats. */
    @Test
    fun extraFeaturesOnATestingServer() {
        app.sharedPreferencesHelper.serverName.set("Local stand-in, testing features")
        val more = openMore()
        assertEquals(true, more.findPreference<Preference>("extra_features")!!.isVisible)
        val extra = tap<MoreExtraFeaturesFragment>(more, "extra_features", "moreExtraFeaturesFragment")
        extra.findPreference<Preference>("reload_config")!!.performClick()
        waitUntil("the reload reported") { activity.window.decorView.let { v -> ArrayList<View>().also { v.findViewsWithText(it, "Config reloaded", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } }
        tap<MoreExtraFeaturesTileLayerStatsFragment>(extra, "tile_layer_stats", "moreExtraFeaturesTileLayerStatsFragment")
    }
}
