package com.welrebex.android.ui.main.map

internal class AutoStartAction(
    private val fragment: MapFragment,
) : Function0<Unit> {
    /**
     * Takes no arguments and delegates entirely to the view model's startRecording.
     */
    override operator fun invoke() {
        fragment.viewModel.startRecording()
    }
}
