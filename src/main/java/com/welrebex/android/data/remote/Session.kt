/*
 * Describes the client session; each default is read when the object is built, and appId defaults
 * to 2.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import app.util.AppConfig
import app.util.DeviceInfo

@Keep
data class Session(
    val device: String = DeviceInfo.getBuildInfo(),
    val appId: Int = 2,
    val appVersion: String = AppConfig.appVersion,
)
