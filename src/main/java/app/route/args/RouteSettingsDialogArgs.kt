/*
 * Navigation arguments for a route settings dialog holding one flag that defaults to true,
 * converted to and from a Bundle under the same key.
 */
package app.route.args

import android.os.Bundle
import androidx.navigation.NavArgs

data class RouteSettingsDialogArgs(
    val allowShowLaneTypeOption: Boolean = true
) : NavArgs {

    companion object Factory {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RouteSettingsDialogArgs {
            bundle.classLoader = RouteSettingsDialogArgs::class.java.classLoader
            return RouteSettingsDialogArgs(
                if (bundle.containsKey("allowShowLaneTypeOption")) {
                    // An absent key yields true, the constructor default.
                    bundle.getBoolean("allowShowLaneTypeOption")
                } else {
                    true
                }
            )
        }
    }

    fun toBundle(): Bundle {
        val result = Bundle()
        // The flag is always written, so fromBundle(toBundle()) returns an equal object.
        result.putBoolean("allowShowLaneTypeOption", this.allowShowLaneTypeOption)
        return result
    }
}
