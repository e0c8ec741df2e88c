package com.welrebex.android.ui.main.more

import androidx.fragment.app.Fragment
import androidx.preference.Preference
import app.AppTest
import app.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The More tab (J1) and the information screen its entry opens (J12), signed in on the backend stand-in. */
class MoreFragmentTest : AppTest() {
    private fun currentFragment(): Fragment? = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    /** The screen of type F once the navigation host shows it, resumed. */
    private inline fun <reified F : Fragment> shown(): F {
        waitUntil("${F::class.java.simpleName} shown") { currentFragment().let { it is F && it.isResumed } }
        return currentFragment() as F
    }

    private fun openMore(): MoreFragment {
        signIn()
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
}
