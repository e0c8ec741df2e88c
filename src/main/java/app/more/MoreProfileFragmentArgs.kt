/*
 * Holds the navigation arguments for the profile screen; fromBundle reads them from a Bundle.
 */
package app.more

import android.os.Bundle
import androidx.navigation.NavArgs

data class MoreProfileFragmentArgs(
    val scrollToUsername: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MoreProfileFragmentArgs {
            // The class loader is set before any value is read. A missing scrollToUsername key
            // gives false instead of failing.
            bundle.classLoader = MoreProfileFragmentArgs::class.java.classLoader
            return MoreProfileFragmentArgs(
                scrollToUsername = if (bundle.containsKey("scrollToUsername")) bundle.getBoolean("scrollToUsername") else false
            )
        }
    }
}
