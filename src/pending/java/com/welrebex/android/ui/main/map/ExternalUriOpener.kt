package com.welrebex.android.ui.main.map

import android.content.ActivityNotFoundException
import app.util.showFragmentError as showFragmentErrorWithDefaults

internal class ExternalUriOpener(
    private val fragment: MapFragment,
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        if (!fragment.H0() || fragment.E0()) {
            return
        }
        val uri = fragment.viewModel.getExternalUri()
        // A null external URI is skipped.
        if (uri != null) {
            try {
                MapFragment.getLocationPermissionLauncher(fragment).launch(uri)
            } catch (e: ActivityNotFoundException) {
                fragment.showFragmentErrorWithDefaults(e)
            }
        }
    }
}
