/*
 * Application class that receives injected work configuration, logging, memory listeners,
 * preferences and an image loader, and sets process-wide behavior at startup. onCreate installs an
 * RxJava error handler, migrates settings, drops the followed route when no recording state is
 * saved, and deletes the routes file. The debug flags require the testing-features preference
 * together with a force flag. Trim-memory events are passed on to every injected listener.
 */
package com.welrebex.android

import androidx.work.Configuration
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import app.loadstate.TrimMemoryListener
import app.notifications.PreferencesHelper
import resources.DialogState
import app.route.ui.CreateRouteViewModel
import javax.inject.Inject
import timber.log.Timber

class WelreBexApplication : DialogState(),
        Configuration.Provider, ImageLoaderFactory {

    @Inject override lateinit var workManagerConfiguration: Configuration


    @Inject lateinit var crashlytics: FirebaseCrashlytics

    @Inject lateinit var logTree: Timber.Tree

    @Inject lateinit var trimMemoryList: Array<TrimMemoryListener>

    @Inject lateinit var sharedPreferencesHelper: PreferencesHelper

    @Inject lateinit var imageLoader: ImageLoader

    val defaultTracker by lazy { com.google.android.gms.analytics.Tracker() }

    /**
     * Coil receives the injected loader instead of building one, and reading it before injection
     * throws because the field is lateinit.
     */
    override fun newImageLoader(): ImageLoader {
        return imageLoader
    }

    val isDebugSettingEnabled: Boolean
        get() {
            return sharedPreferencesHelper.isTestingFeatures
        }

    val isTracingEnabled: Boolean
        get() {
            // Both conditions must hold: with forceAllFeatures on but testing features off, this
            // returns false.
            return sharedPreferencesHelper.forceAllFeatures.get() && isDebugSettingEnabled
        }

    val isStrictModeEnabled: Boolean
        get() {
            return sharedPreferencesHelper.forceNoFeature.get() && isDebugSettingEnabled
        }

    override fun onCreate() {
        super.onCreate()

        // Only UndeliverableException is logged. Any other error is rethrown from inside the
        // handler.
        RxJavaPlugins.setErrorHandler {
            if (it !is UndeliverableException) {
                throw it
            }
            Timber.e(it)
        }
        sharedPreferencesHelper.migrateSettings()
        // Clear out recording if it was never saved.
        if (sharedPreferencesHelper.recordingStateSave.get().isEmpty()) {
            sharedPreferencesHelper.followingRoute = null
        }
        // The routes file is deleted on every process start, whatever it holds.
        CreateRouteViewModel.routesFile(this).delete()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        trimMemoryList.forEach { it.onTrimMemory(level) }
    }

    companion object {
        var isDebugMode = false
        @JvmField var allowUserRefresh = true
    }
}
