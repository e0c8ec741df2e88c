/*
 * Shows a non-cancelable loading dialog whose logo drops in before a progress indicator fades in,
 * and closes it with a slide-down exit. A dismiss that arrives before the view exists or mid-fade
 * sets pendingDismiss, which onStart or the end of the progress fade-in acts on later.
 */
package app.ui.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.app.AppCompatDialogFragment
import app.resources.DialogStyles
import app.resources.Layouts
import app.ui.binding.DialogLoaderBinding
import app.util.AppConfig
import app.util.viewBinding

class LoaderDialogFragment :
    AppCompatDialogFragment(Layouts.dialogLoader) {
    private val binding by viewBinding(DialogLoaderBinding::bind)

    /**
     * This is set when dismiss cannot proceed yet. It is picked up later in onStart or when the progress
     * fade-in ends.
     */
    private var pendingDismiss = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NO_FRAME, DialogStyles.loaderDialog)
        // Back presses and outside touches cannot close it, so only dismiss calls end it.
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()
        when {
            pendingDismiss -> super.dismiss()
            else -> {
                binding.logoImage.alpha = 0f
                binding.logoImage.rotation = 360f
                binding.exitProgress.alpha = 0f
                // Converts 50 dp to pixels, e.g. -100 px at density 2, so the logo starts above
                // its resting place.
                binding.logoImage.translationY = -50 * resources.displayMetrics.density

                binding.logoImage.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .rotation(0f)
                    .setDuration(AppConfig.liveTrackingTimeoutMs)
                    .setStartDelay(AppConfig.liveTrackingTimeoutMs)
                    .setInterpolator(OvershootInterpolator())
                // With a timeout value of T, the logo moves from T to 2T and the progress fades in
                // from 2T to 3T, so the progress fade ends the whole entrance.
                binding.exitProgress.animate()
                    .alpha(1f)
                    .setStartDelay(2 * AppConfig.liveTrackingTimeoutMs)
                    .setDuration(AppConfig.liveTrackingTimeoutMs)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            when {
                                // A deferred request resumes here. If view is null but isAdded holds,
                                // the superclass path runs without an exit animation.
                                pendingDismiss -> when {
                                    view != null -> animateOutAndDismiss()
                                    isAdded -> super@LoaderDialogFragment.dismiss()
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * A view that exists and is fully transparent or fully opaque animates out at once; otherwise
     * the request waits in pendingDismiss.
     */
    override fun dismiss() {
        when {
            // While the view is partway through a fade, the dismissal is deferred
            view != null && !(requireView().alpha > 0f && requireView().alpha < 1f) -> animateOutAndDismiss()
            else -> pendingDismiss = true
        }
    }

    /**
     * dismissAllowingStateLoss dismisses at once through the superclass, without the exit animation.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    private fun animateOutAndDismiss() {
        // Cancelling the logo animation stops a running entrance, so its fade-in cannot overlap
        // the exit.
        binding.logoImage.animate().cancel()
        binding.exitProgress.hide()

        when {
            // A logo that never became visible has nothing to animate out, so the dialog closes at
            // once.
            binding.logoImage.alpha == 0f -> super.dismiss()
            else -> binding.logoImage.animate()
                .translationY(50 * resources.displayMetrics.density)
                .alpha(0f)
                .setDuration(AppConfig.liveTrackingTimeoutMs)
                .setInterpolator(AccelerateInterpolator(2f))
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        when {
                            // Skips the dismissal if the fragment was removed while the exit
                            // animation ran.
                            isAdded -> super@LoaderDialogFragment.dismiss()
                        }
                    }
                })
        }
    }
}
