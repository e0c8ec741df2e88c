/*
 * Login request body carrying either a login with password or a social token; device, app version
 * and app id come from defaults evaluated at each construction.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import app.util.AppConfig
import app.util.DeviceInfo

@Keep
data class LoginBody(
    val login: String? = null,
    val socialToken: String? = null,
    val password: String? = null,
    val device: String = DeviceInfo.getBuildInfo(),
    val appVersion: String = AppConfig.appVersion,
    val appId: Int = 2
) {
    companion object {
        /**
         * Leaves socialToken null, so only the password fields are set.
         */
        fun loginWithPassword(usernameOrEmail: String, password: String): LoginBody {
            return LoginBody(login = usernameOrEmail, password = password)
        }

        fun loginWithSocialToken(socialToken: String): LoginBody {
            return LoginBody(socialToken = socialToken)
        }
    }
}
