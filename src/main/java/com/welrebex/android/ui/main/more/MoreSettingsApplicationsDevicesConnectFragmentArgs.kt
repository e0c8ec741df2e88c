/*
 * Carries the application or the device to connect between navigation and the connect screen, each
 * under its own key. toBundle always writes both keys, so the absent one is stored as null.
 * fromBundle reads them with a type check, and fromSavedStateHandle reads the same keys without
 * one.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.Application
import com.welrebex.android.data.model.Device

/** The partner application or the device to connect: one of the two is given. */
data class MoreSettingsApplicationsDevicesConnectFragmentArgs(
    val application: Application? = null,
    val device: Device? = null,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelable("application", application)
        result.putParcelable("device", device)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MoreSettingsApplicationsDevicesConnectFragmentArgs {
            bundle.classLoader = MoreSettingsApplicationsDevicesConnectFragmentArgs::class.java.classLoader
            // A key that is absent or holds null gives null. So a Bundle with neither key builds
            // args with both fields null.
            return MoreSettingsApplicationsDevicesConnectFragmentArgs(
                application = BundleCompat.getParcelable(bundle, "application", Application::class.java),
                device = BundleCompat.getParcelable(bundle, "device", Device::class.java),
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MoreSettingsApplicationsDevicesConnectFragmentArgs =
            MoreSettingsApplicationsDevicesConnectFragmentArgs(savedStateHandle["application"], savedStateHandle["device"])
    }
}
