/*
 * When the map fragment is showing, this asks its view model for a photo URI and starts the
 * fragment's picture launcher with it; if no activity can handle the launch, it reports that as a
 * fragment error.
 */
package com.welrebex.android.ui.main.map

import android.content.ActivityNotFoundException
import app.util.showFragmentError as showFragmentErrorWithDefaults

internal class ExternalUriOpener(
    private val fragment: MapFragment,
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        // Returns at once while the fragment is hidden or being removed.
        if (!fragment.isVisible || fragment.isRemoving) {
            return
        }
        val uri = fragment.viewModel.createPhotoUri()
        // A null URI skips the launch without any error.
        if (uri != null) {
            try {
                fragment.takePictureLauncher.launch(uri)
            } catch (e: ActivityNotFoundException) {
                fragment.showFragmentErrorWithDefaults(e)
            }
        }
    }
}
