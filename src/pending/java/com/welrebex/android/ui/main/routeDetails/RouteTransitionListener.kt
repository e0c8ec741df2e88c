/*
 * Reacts to three callbacks from the e0_2 base, and each does nothing once the fragment has no
 * view. Callback e resets the map state, marks the fragment as transitioning and stores a new
 * delayDisposable built from a 100 millisecond value and a DelayedCallback. Callbacks a and b
 * reset the overlay and call e on any stored delayDisposable. Callback b also clears the
 * transitioning flag and shows the controls again.
 */
package com.welrebex.android.ui.main.routeDetails

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import j1.d0_2
import j1.e0_2
import java.util.concurrent.TimeUnit
class RouteTransitionListener(
    private val fragment: RouteDetailsFragment,
    private val showControls: Boolean
) : e0_2() {

    override fun a(transition: d0_2) {
        if (fragment.view != null) {
            resetMapOverlay(fragment)
            fragment.delayDisposable?.e()
        }
    }

    override fun b(transition: d0_2) {
        if (fragment.view != null) {
            fragment.isTransitioning = false
            resetMapOverlay(fragment)
            setControlsVisible(fragment, true)

            // The three buttons go together to setButtonsEnabled only when showControls is true;
            // when it is false, callback e handles them instead.
            if (showControls) {
                setButtonsEnabled(
                    fragment,
                    showControls,
                    fragment.followButton,
                    fragment.zoomInButton,
                    fragment.zoomOutButton
                )
            }

            fragment.delayDisposable?.e()
        }
    }

    override fun e(transition: d0_2) {
        if (fragment.view != null) {
            fragment.setMapState(bearing = 0.0f, isScrolled = false)
            fragment.isTransitioning = true

            // With showControls false, the scroll view returns to the top, the controls are shown,
            // and each button is passed separately to setButtonsEnabled with false.
            if (!showControls) {
                fragment.binding.scrollView.scrollTo(0, 0)
                fragment.showControls()
                setButtonsEnabled(fragment, showControls, fragment.followButton)
                setButtonsEnabled(fragment, showControls, fragment.zoomInButton)
                setButtonsEnabled(fragment, showControls, fragment.zoomOutButton)
            }

            fragment.delayDisposable = Observable.V(100L, TimeUnit.MILLISECONDS)
                .a0(AndroidSchedulers.mainThread())
                .n0(DelayedCallback(fragment))
        }
    }
}
