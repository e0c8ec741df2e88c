/*
 * Reads the battery charge as a percentage and decides whether the device calls for asking the
 * user to exempt the app from battery optimization.
 */
package app.util

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import com.welrebex.android.ContextProvider

fun getBatteryLevel(): Float? {
    // Registering a null receiver subscribes to nothing; it only returns the last sticky
    // ACTION_BATTERY_CHANGED intent, or null if there is none.
    val batteryIntent = ContextProvider.applicationContext.registerReceiver(
        null,
        IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    )

    if (batteryIntent != null) {
        val level: Int = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        // Level over scale as a percentage: level 45 with scale 50 gives 4500 / 50f = 90.0.
        return level * 100 / scale.toFloat()
    }

    return null
}

/**
 * True only on API 23 and up, when the app is not exempt from battery optimizations and
 * Build.BRAND matches a listed brand, ignoring case.
 */
val PowerManager.needsBatteryWhitelist: Boolean
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (!this.isIgnoringBatteryOptimizations(ContextProvider.applicationContext.packageName)) {
            listOfNotNull(
                null,
                "samsung",
                "HUAWEI",
                "xiaomi",
                "Redmi",
                "HONOR",
                "POCO",
                "OnePlus",
            ).map { it.lowercase() }.contains(Build.BRAND.lowercase())
        } else {
            false
        }
    } else {
        false
    }
