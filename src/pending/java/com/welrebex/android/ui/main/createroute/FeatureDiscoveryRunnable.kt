/*
 * Opens the feature discovery flow for the route creation screen, with one step for each of six
 * controls, each step pointing at that control's position on screen. The step list is built fresh
 * on each run, so the positions come from the buttons as they are laid out at that moment.
 */
package com.welrebex.android.ui.main.createroute

import android.view.View
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import app.resources.DrawableIds
import app.resources.StringResources
import app.util.navigateFromFragment as navigate
import app.util.screenX
import app.util.screenY

/**
 * Holds the fragment whose binding supplies the button positions; the fragment must have a live
 * view binding when run() is called.
 */
private class FeatureDiscoveryRunnable(
    private val view: View,
    private val fragment: CreateRouteFragment
) : Runnable {
    /**
     * Steps appear in array order: fullscreen, settings, mode, automatic add, manual add, then
     * cancel last. Adding or reordering a control means adding or moving its FeatureDiscoveryStep
     * here, with text, title, image and coordinates all taken from the same button.
     */
    override fun run() {
        // The first argument is a key string passed to the discovery destination as is; each
        // step's screenX and screenY are read from its button when this directions object is
        // built, not later.
        fragment.navigate(
            CreateRouteFragmentDirections.actionFeatureDiscovery(
                "SharedPreferencesHelper:createRouteOnBoardingSeen",
                arrayOf(
                    FeatureDiscoveryStep(
                        textBody = StringResources.fullscreenDiscoveryText,
                        textTitle = StringResources.fullscreenDiscoveryTitle,
                        topicImage = DrawableIds.fullscreenDiscoveryImage,
                        screenX = fragment.binding.fullscreenButton.screenX,
                        screenY = fragment.binding.fullscreenButton.screenY
                    ),
                    FeatureDiscoveryStep(
                        textBody = StringResources.settingsDiscoveryText,
                        textTitle = StringResources.settingsDiscoveryTitle,
                        topicImage = DrawableIds.settingsDiscoveryImage,
                        screenX = fragment.binding.settingsButton.screenX,
                        screenY = fragment.binding.settingsButton.screenY
                    ),
                    FeatureDiscoveryStep(
                        textBody = StringResources.modeDiscoveryText,
                        textTitle = StringResources.modeDiscoveryTitle,
                        topicImage = DrawableIds.modeDiscoveryImage,
                        screenX = fragment.binding.modeButton.screenX,
                        screenY = fragment.binding.modeButton.screenY
                    ),
                    FeatureDiscoveryStep(
                        textBody = StringResources.addAutoDiscoveryText,
                        textTitle = StringResources.addAutoDiscoveryTitle,
                        topicImage = DrawableIds.addAutoDiscoveryImage,
                        screenX = fragment.binding.addAutoButton.screenX,
                        screenY = fragment.binding.addAutoButton.screenY
                    ),
                    FeatureDiscoveryStep(
                        textBody = StringResources.addManualDiscoveryText,
                        textTitle = StringResources.addManualDiscoveryTitle,
                        topicImage = DrawableIds.addManualDiscoveryImage,
                        screenX = fragment.binding.addManualButton.screenX,
                        screenY = fragment.binding.addManualButton.screenY
                    ),
                    FeatureDiscoveryStep(
                        textBody = StringResources.cancelLastDiscoveryText,
                        textTitle = StringResources.cancelLastDiscoveryTitle,
                        topicImage = DrawableIds.cancelLastDiscoveryImage,
                        screenX = fragment.binding.cancelLastButton.screenX,
                        screenY = fragment.binding.cancelLastButton.screenY
                    )
                )
            )
        )
    }
}
