package com.welrebex.android

import Q0.g_2
import Q0.h_2
import X8.a_2
import androidx.work.Configuration
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import loadstate.TrimMemoryHandler
import app.notifications.PreferencesHelper
import resources.DialogState
import app.route.ui.CreateRouteViewModel

class WelreBexApplication : DialogState(),
        Configuration.Provider, h_2 {

    override lateinit var workManagerConfiguration: Configuration


    lateinit var crashlytics: FirebaseCrashlytics

    lateinit var logTree: a_2.c_2

    lateinit var trimMemoryList: Array<TrimMemoryHandler>

    lateinit var sharedPreferencesHelper: PreferencesHelper

    lateinit var imageLoader: g_2

    /**
     * Throws if called before imageLoader is assigned.
     */
    override fun a(): g_2 {
        return imageLoader
    }

    val isDebugSettingEnabled: Boolean
        get() {
            return sharedPreferencesHelper.isTestingFeatures
        }

    val isTracingEnabled: Boolean
        get() {
            // Tracing needs both forceAllFeatures and testing features on.
            return sharedPreferencesHelper.forceAllFeatures.get() && isDebugSettingEnabled
        }

    val isStrictModeEnabled: Boolean
        get() {
            // Strict mode needs both forceNoFeature and testing features on.
            return sharedPreferencesHelper.forceNoFeature.get() && isDebugSettingEnabled
        }

    override fun onCreate() {
        super.onCreate()

        // Only UndeliverableException is handled here. Anything else is rethrown so it still fails
        // loudly.
        RxJavaPlugins.setErrorHandler {
            if (it !is UndeliverableException) {
                throw it
            }
            a_2.a.m(it)
        }
        // Migration runs before the reads below, so they see migrated settings.
        sharedPreferencesHelper.migrateSettings()
        // Clear out recording if it was never saved.
        if (sharedPreferencesHelper.recordingStateSave.get().isEmpty()) {
            sharedPreferencesHelper.setFollowingRoute(null)
        }
        CreateRouteViewModel.getTempFile(this).delete()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Every handler gets the same level, in array order.
        trimMemoryList.forEach { it.onTrimMemory(level) }
    }

    companion object {
        var isDebugMode = false
    }
}
