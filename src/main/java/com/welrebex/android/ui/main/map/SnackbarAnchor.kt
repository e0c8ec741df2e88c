package com.welrebex.android.ui.main.map

import com.google.android.material.snackbar.Snackbar

internal class SnackbarAnchor(
    private val fragment: MapFragment,
) : Function1<Snackbar, Unit> {
    override operator fun invoke(snackbar: Snackbar) {
        // Anchors the snackbar to the record button so that it appears above that button.
        snackbar.setAnchorView(fragment.binding.recordPauseButton)
    }
}
