/*
 * Signs in, goes from home through More to the display settings screen, flips three switches,
 * picks the third offset entry and then reads the same keys back through the app's shared
 * preferences helper.
 */
package com.welrebex.android.ui.main.more

import androidx.preference.ListPreference
import androidx.preference.SwitchPreference
import app.AppTest
import app.resources.R
import com.welrebex.android.data.model.MapMyLocationOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The display settings store what the user picks where the map reads it. */
class DisplaySettingsTest : AppTest() {
    @Test
    fun storesWhatTheMapReads() {
        signIn()
        waitForDestination("home")
        navController.navigate(R.id.settings_fragment)
        waitForDestination("moreFragment")
        navController.navigate(R.id.moreSettingsDisplayFragment)
        waitForDestination("moreSettingsDisplayFragment")
        // Reaching the destination does not mean the fragment is built, so the test waits for it
        // to be resumed before looking up its preferences.
        waitUntil("the screen") { shown().any { it is MoreSettingsDisplayFragment && it.isResumed } }
        val screen = shown().filterIsInstance<MoreSettingsDisplayFragment>().single()

        // Each click flips its switch, so the checks below hold only while zoom and keep-screen-on
        // start off and POI starts on.
        screen.findPreference<SwitchPreference>("SharedPreferencesHelper:settingsDisplayZoom")!!.performClick()
        screen.findPreference<SwitchPreference>("SharedPreferencesHelper:settingsDisplayKeepScreenOn")!!.performClick()
        screen.findPreference<SwitchPreference>("SharedPreferencesHelper:settingsDisplayPoi")!!.performClick()
        screen.findPreference<ListPreference>("SharedPreferencesHelper:settingsDisplayMapMyLocationOffset")!!.apply {
            // What the list's dialog does with the entry THIRD: the value standing beside it.
            val third = entryValues[entries.indexOf(screen.getString(MapMyLocationOffset.THIRD.nameRes))].toString()
            // The value is set only if the change listener accepts it; the summary check then
            // shows the entry name beside that value.
            if (callChangeListener(third)) value = third
            assertEquals(screen.getString(MapMyLocationOffset.THIRD.nameRes), summary)
        }

        val preferences = app.sharedPreferencesHelper
        assertTrue(preferences.displayZoom.get())
        assertTrue(preferences.displayKeepScreenOn.get())
        assertFalse(preferences.displayPoi.get())
        // The stored value is the entry value found beside THIRD's name, so this holds only if the
        // list's entry values are the enum ordinals written as strings, in entry order.
        assertEquals(MapMyLocationOffset.THIRD.ordinal.toString(), preferences.displayMapMyLocationOffset.get())
    }
}
