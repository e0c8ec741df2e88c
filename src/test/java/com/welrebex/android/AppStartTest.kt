package com.welrebex.android

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.route.ui.CreateRouteViewModel
import coil.memory.MemoryCache
import host.HostRunner
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** What the app's start (WelreBexApplication.onCreate, run again as at the next process start) clears and installs, and its trim-memory fan-out. */
@RunWith(HostRunner::class)
class AppStartTest {
    private val app: WelreBexApplication = ApplicationProvider.getApplicationContext()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    private val followed = "SharedPreferencesHelper:followingRoute"

    /** An older version's setting moves to its current key; a followed route stays only beside a saved recording; the planner's temp file never outlives the process. */
    @Test
    fun theNextStartClearsWhatTheLastRunLeft() {
        preferences.edit().putBoolean("pref_display_wakelock", true).remove("SharedPreferencesHelper:hasMigrateSharedPreferences").commit()
        preferences.edit().putString(followed, """{"id":5,"name":"Ridge"}""").commit()
        app.sharedPreferencesHelper.recordingStateSave.set("{}")
        app.onCreate()
        assertTrue(app.sharedPreferencesHelper.displayKeepScreenOn.get())
        assertEquals(5L, app.sharedPreferencesHelper.followingRoute?.id)
        app.sharedPreferencesHelper.recordingStateSave.delete()
        CreateRouteViewModel.routesFile(app).writeText("[]")
        app.onCreate()
        assertFalse(preferences.contains(followed))
        assertFalse(CreateRouteViewModel.routesFile(app).exists())
    }

    /** Memory pressure reaches the image loader: its memory cache goes when the UI is hidden, not at a moderate level. */
    @Test
    fun trimMemoryEmptiesTheImageCacheOnlyWhenItMatters() {
        val cache = app.imageLoader.memoryCache!!
        cache[MemoryCache.Key("photo")] = MemoryCache.Value(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE)
        assertEquals(1, cache.keys.size)
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertEquals(0, cache.keys.size)
    }

    /** An Rx error nobody can receive any more (a late IOException) is only logged; a bug still reaches the thread's crash handler. */
    @Test
    fun onlyUndeliverableRxErrorsAreSwallowed() {
        val thread = Thread.currentThread()
        val crashHandler = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            RxJavaPlugins.onError(IOException("late"))
            RxJavaPlugins.onError(IllegalStateException("bug"))
        } finally {
            thread.uncaughtExceptionHandler = crashHandler
        }
        assertEquals(setOf("bug"), crashes.map { it.message }.toSet())
    }
}
