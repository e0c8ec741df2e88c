// Stand-in for OfflineSwitch, OfflineSwitchObserver and MapboxSDKCommon of Mapbox common
// (com.mapbox.common, not served by any registry here).
package com.mapbox.common

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

interface OfflineSwitchObserver {
    fun statusChanged(offline: Boolean)
}

/** Keeps the observers of the Mapbox stack's offline switch, which nothing in the app turns. */
class OfflineSwitch private constructor() {
    private val observers = CopyOnWriteArrayList<OfflineSwitchObserver>()

    fun registerObserver(observer: OfflineSwitchObserver) {
        observers.add(observer)
    }

    companion object {
        private val instance = OfflineSwitch()

        @JvmStatic
        fun getInstance(): OfflineSwitch = instance
    }
}

/** The application context of the Mapbox SDK; the stand-in MapView sets it when it is created. */
object MapboxSDKCommon {
    private var appContext: Context? = null

    @JvmStatic
    val context: Context
        get() = appContext ?: throw IllegalStateException("MapboxSDKCommon used before any MapView was created")

    internal fun init(context: Context) {
        if (appContext == null) appContext = context.applicationContext
    }
}
