/*
 * Shows one step of a feature walkthrough as a full-screen, frameless dialog. The step picked by
 * currentStep from the navigation arguments gives a screen position, a bitmap, icon button or
 * toolbar menu item to redraw there, and the card's title and message. onViewCreated fills the
 * views, then alignFeatureLayout waits for a pre-draw pass to size the halo and place the card by
 * screen quadrant. A looping animator pulses the halo between onResume and onPause. The buttons
 * either store true under sharedPreferenceId and close, or replace this dialog with one for the
 * next step index.
 */
package com.welrebex.android.ui.common.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.WindowCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.drawToBitmap
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import app.ui.map.FeatureDiscoveryDialogArgs
import com.google.android.material.button.MaterialButton
import com.welrebex.android.databinding.DialogFeatureDiscoveryBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.f2prateek.rx.preferences2.RxSharedPreferences as RxPreferences
import app.resources.AppDirections
import app.resources.DialogStyles
import app.resources.Layouts
import app.resources.ViewIds
import app.util.findMenuItemView
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import app.util.viewBinding
import kotlin.math.roundToInt

@AndroidEntryPoint
class FeatureDiscoveryDialog :
    HiltFeatureDiscoveryDialogBase(Layouts.dialogFeatureDiscovery) {

    private val binding by viewBinding(DialogFeatureDiscoveryBinding::bind)
    @Inject lateinit var rxSharedPreferences: RxPreferences

    /**
     * Holds navigation arguments, not a view model: the step list, the current step index and the
     * preference key that both click handlers use.
     */
    private val viewModel: FeatureDiscoveryDialogArgs by navArgs()

    /**
     * Each 2000 ms cycle takes value from 0 to 1, so the halo fades from alpha 1 to 0 while scale
     * grows from 0.8 to 1.5. At value 0.5 it is alpha 0.5 and scale 1.15.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            val value = it.animatedValue as Float
            binding.bitmapBackgroundPulse.alpha = 1 - value
            val scale = 0.8f + 0.7f * value

            binding.bitmapBackgroundPulse.pivotX = (binding.bitmapBackgroundPulse.width / 2f).toFloat()
            binding.bitmapBackgroundPulse.pivotY = (binding.bitmapBackgroundPulse.width / 2f).toFloat()

            binding.bitmapBackgroundPulse.scaleX = scale
            binding.bitmapBackgroundPulse.scaleY = scale
        }

        // RESTART jumps back to value 0 after each cycle, so the halo snaps back to small and
        // opaque instead of shrinking again.
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        duration = 2000L
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Let the dialog content draw behind the system bars.
        return super.onCreateDialog(savedInstanceState).apply {
            window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only takes effect when called before the dialog is created, which is why it
        // runs here and not in onViewCreated.
        setStyle(STYLE_NO_FRAME, DialogStyles.featureDiscovery)
    }

    override fun onPause() {
        super.onPause()
        // Stopping here pairs with the start in onResume, so the update listener, which reads
        // binding, only runs while the dialog is in the foreground.
        animator.cancel()
    }

    override fun onResume() {
        super.onResume()
        animator.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A clickable view consumes touches that land on it, so taps on the halo stop there.
        binding.bitmapBackgroundPulse.isClickable = true
        binding.bitmapBackgroundPulse.isEnabled = true

        // A clickable but disabled view still consumes touches without reacting, so taps on the
        // card do not pass to views beneath it.
        binding.card.isClickable = true
        binding.card.isEnabled = false

        // getOrNull turns an out-of-range index or an empty list into null, and the dialog then
        // closes before touching any other view.
        val step = viewModel.steps.getOrNull(viewModel.currentStep)
        if(step == null) {
            navigateUpFromFragment()
            return
        }

        // The feature container is moved by margins to the step's rounded screen coordinates,
        // measured from the root's top-left corner.
        binding.featureContainer.layoutParams = (binding.featureContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = step.screenX.roundToInt()
            topMargin = step.screenY.roundToInt()
        }

        // NOTE: bitmap takes precedence over icon.
        if (step.featureBitmap != null) {
            binding.featureBitmap.setImageBitmap(step.featureBitmap)
        } else if(step.featureButtonIcon != null && step.featureButtonIcon != 0) {
            // The third constructor argument applies the step's style attribute, so the redrawn
            // button takes on that styling.
            val button = MaterialButton(requireContext(), null, step.featureButtonStyleAttr)
            button.setIconResource(step.featureButtonIcon)
            binding.featureContainer.addView(button)

            // The icon button replaces the bitmap view, so the empty bitmap view is removed from
            // layout.
            binding.featureBitmap.isGone = true
        } else {
            // A zero menu or item id counts as absent, and then nothing is drawn in the container.
            step.featureMenuId?.takeIf { it != 0 }?.let { menuId->
                binding.toolbar.inflateMenu(menuId)
                step.featureMenuItemId?.takeIf { it != 0 }?.let { menuItemId ->
                    binding.toolbar.menu.findItem(menuItemId).isVisible = true

                    // The menu item's view only exists and has a size after layout, so the
                    // snapshot waits for the next pre-draw.
                    requireView().doOnPreDraw {
                        val view = binding.toolbar.findMenuItemView(menuItemId)
                        if (view != null) {
                            // drawToBitmap throws on a view that has not been laid out, so this
                            // check guards it.
                            if(view.isLaidOut) {
                                binding.featureBitmap.setImageBitmap(view.drawToBitmap())
                            }
                        }

                        // The snapshot changes the container's size, so the halo and card are
                        // placed again.
                        alignFeatureLayout()
                    }
                }

            }
        }

        // A non-zero titleRes wins over title, and with neither the text is empty. With 3 steps
        // and currentStep 1, the text becomes "2/3 • name". A single step shows the plain name.
        val title = (step.titleRes.takeIf { it != 0 }?.let { requireContext().getString(it) } ?: step.title ?: "")
            .let { stepName->
                if(viewModel.steps.size < 2) stepName else "${viewModel.currentStep + 1}/${viewModel.steps.size} • $stepName"
            }


        binding.subtitleText.text = title
        // setText returns Unit, which is not null, so run only executes when messageRes is 0 and
        // the plain message is used.
        step.messageRes.takeIf { it != 0 }?.let(binding.titleText::setText) ?: run {
            binding.titleText.text = step.message
        }

        binding.primaryButton.setOnClickListener(::onGotItClick)
        // The next button shows only for a step before the last one in a walkthrough of two or
        // more steps.
        binding.nextButton.isVisible = viewModel.steps.size > 1 && viewModel.currentStep < viewModel.steps.lastIndex
        binding.nextButton.setOnClickListener(::onNextStepClick)

        alignFeatureLayout()
    }

    private fun onGotItClick(view: View) {
        // Stores true under the key from the arguments before closing, whichever step is showing.
        rxSharedPreferences.getBoolean(viewModel.sharedPreferenceId).set(true)

        navigateUpFromFragment()
    }

    private fun onNextStepClick(view: View) {
        // This dialog is popped first, so the next step's dialog replaces it on the back stack
        // instead of stacking above it.
        navigateUpFromFragment()

        if(viewModel.currentStep < viewModel.steps.lastIndex) {
            navigateFromFragment(
                AppDirections.featureDiscoveryDialog(
                    viewModel.sharedPreferenceId, viewModel.steps, viewModel.currentStep + 1
                )
            )
        } else {
            rxSharedPreferences.getBoolean(viewModel.sharedPreferenceId).set(true)
        }
    }

    private fun alignFeatureLayout() {
        // Widths and positions are read in a pre-draw pass so they hold measured values rather
        // than zero.
        binding.root.doOnPreDraw {
            binding.bitmapBackground.layoutParams =
                (binding.bitmapBackground.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        // The halo is a square twice the container's longer side. For example, a
                        // 48×40 container gives a 96×96 halo.
                        val size = maxOf(binding.featureContainer.width, binding.featureContainer.height) * 2

                        width = size
                        height = size
                    }

            binding.bitmapBackgroundPulse.layoutParams =
                (binding.bitmapBackgroundPulse.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        val size = maxOf(binding.featureContainer.width, binding.featureContainer.height) * 2

                        width = size
                        height = size
                    }

            // Half the root's size splits the screen into the quadrants used below.
            val centerX = binding.root.width / 2
            val centerY = binding.root.height / 2

            // Place the card above or below the feature, depending on the screen quadrant it is in.
            ConstraintSet().let { constraintSet ->
                constraintSet.clone(binding.root)

                // With a 1080×1920 root the center is (540, 960). A feature at x=800, y=200 takes
                // the first branch: the card goes under the anchor, pushed right so it ends at the
                // anchor's right edge.
                when {
                    binding.featureContainer.x >= centerX && binding.featureContainer.y < centerY -> {
                        constraintSet.connect(ViewIds.discoveryCard, ConstraintSet.TOP, ViewIds.featureAnchor, ConstraintSet.BOTTOM)
                        constraintSet.connect(ViewIds.discoveryCard, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                        constraintSet.connect(ViewIds.discoveryCard, ConstraintSet.RIGHT, ViewIds.featureAnchor, ConstraintSet.RIGHT)

                        constraintSet.setHorizontalBias(ViewIds.discoveryCard, 1f)
                        constraintSet.setVerticalBias(ViewIds.discoveryCard, 0f)

                    }
                    binding.featureContainer.x >= centerX && binding.featureContainer.y >= centerY -> {
                        constraintSet.connect(ViewIds.discoveryCard, ConstraintSet.BOTTOM, ViewIds.featureAnchor, ConstraintSet.TOP)
                        constraintSet.connect(ViewIds.discoveryCard, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                        constraintSet.connect(ViewIds.discoveryCard, ConstraintSet.RIGHT, ViewIds.featureAnchor, ConstraintSet.RIGHT)

                        constraintSet.setHorizontalBias(ViewIds.discoveryCard, 1f)
                        constraintSet.setVerticalBias(ViewIds.discoveryCard, 1f)

                    }
                    // The left quadrants only set the vertical link and bias, so horizontal
                    // placement comes from the existing layout constraints.
                    binding.featureContainer.x < centerX && binding.featureContainer.y >= centerY -> {
                        constraintSet.connect(ViewIds.discoveryCard, ConstraintSet.BOTTOM, ViewIds.featureAnchor, ConstraintSet.TOP)
                        constraintSet.setVerticalBias(ViewIds.discoveryCard, 1f)
                    }
                    else -> {
                        constraintSet.connect(ViewIds.discoveryCard, ConstraintSet.TOP, ViewIds.featureAnchor, ConstraintSet.BOTTOM)
                        constraintSet.setVerticalBias(ViewIds.discoveryCard, 0f)
                    }
                }
                // applyTo replaces the root's constraints with the edited clone, which triggers a
                // new layout pass.
                constraintSet.applyTo(binding.root)
            }
        }
    }

}
