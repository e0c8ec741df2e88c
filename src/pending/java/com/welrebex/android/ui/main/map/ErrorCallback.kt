/*
 * Ignores the throwable and only tells the map fragment's view model that an error occurred.
 */
package com.welrebex.android.ui.main.map

internal class ErrorCallback(
    private val fragment: MapFragment,
) : Function1<Throwable, Unit> {
    override operator fun invoke(t: Throwable) {
        fragment.viewModel.onError()
    }
}
