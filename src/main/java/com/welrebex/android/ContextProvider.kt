/*
 * Stores the application context when androidx.startup runs this initializer, which has no
 * prerequisite initializers. It also exposes debug flags read from that context. Reading
 * applicationContext or calling a flag function before create runs throws, because the lateinit
 * field is still unset.
 */
package com.welrebex.android

import android.content.Context
import androidx.startup.Initializer

internal class ContextProvider : Initializer<Unit> {
    override fun create(context: Context) {
        applicationContext = context
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    companion object {
        lateinit var applicationContext: Context;

        fun isDebugSettingEnabled(): Boolean {
            // Returns false when the context is not an WelreBexApplication.
            return (applicationContext as? WelreBexApplication)?.isDebugSettingEnabled == true
        }

        fun isTracingEnabled(): Boolean {
            return (applicationContext as? WelreBexApplication)?.isTracingEnabled == true
        }

        fun isStrictModeEnabled(): Boolean {
            return (applicationContext as? WelreBexApplication)?.isStrictModeEnabled == true
        }
    }
}
