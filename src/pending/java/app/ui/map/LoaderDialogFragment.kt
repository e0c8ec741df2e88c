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
     * This is set when A2 cannot proceed yet. It is picked up later in n1 or when the progress
     * fade-in ends.
     */
    private var pendingDismiss = false

    override fun Q0(savedInstanceState: Bundle?) {
        super.Q0(savedInstanceState)
        M2(STYLE_NO_FRAME, DialogStyles.loaderDialog)
        K2(false)
    }

    override fun n1() {
        super.n1()
        when {
            // A request that arrived earlier is honoured at once, and the entry animation is
            // skipped.
            pendingDismiss -> super.A2()
            else -> {
                // Starting state: hidden, turned a full rotation, and raised 50 dp, which is 150
                // px at density 3.
                binding.logoImage.alpha = 0f
                binding.logoImage.rotation = 360f
                binding.exitProgress.alpha = 0f
                binding.logoImage.translationY = -50 * h0().displayMetrics.density

                binding.logoImage.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .rotation(0f)
                    .setDuration(AppConfig.LIVE_TRACKING_TIMEOUT_MS)
                    .setStartDelay(AppConfig.LIVE_TRACKING_TIMEOUT_MS)
                    .setInterpolator(OvershootInterpolator())
                // The start delay is twice the shared delay. The logo ends at delay plus duration,
                // so this fade begins only after the logo has finished.
                binding.exitProgress.animate()
                    .alpha(1f)
                    .setStartDelay(2 * AppConfig.LIVE_TRACKING_TIMEOUT_MS)
                    .setDuration(AppConfig.LIVE_TRACKING_TIMEOUT_MS)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            when {
                                // A deferred request resumes here. If t0() is null but z0() holds,
                                // the superclass path runs without an exit animation.
                                pendingDismiss -> when {
                                    t0() != null -> animateOutAndDismiss()
                                    z0() -> super@LoaderDialogFragment.A2()
                                }
                            }
                        }
                    })
            }
        }
    }

    override fun A2() {
        when {
            // While the view is partway through a fade, the dismissal is deferred
            t0() != null && !(X1().alpha > 0f && X1().alpha < 1f) -> animateOutAndDismiss()
            else -> pendingDismiss = true
        }
    }

    /**
     * z2 goes through the same deferral logic as A2.
     */
    override fun z2() {
        A2()
    }

    private fun animateOutAndDismiss() {
        // Running animations are stopped first so they cannot overwrite the exit animation's
        // values.
        binding.logoImage.animate().cancel()
        binding.exitProgress.j()

        when {
            // An invisible logo has nothing to animate out.
            binding.logoImage.alpha == 0f -> super.A2()
            else -> binding.logoImage.animate()
                .translationY(50 * h0().displayMetrics.density)
                .alpha(0f)
                .setDuration(AppConfig.LIVE_TRACKING_TIMEOUT_MS)
                .setInterpolator(AccelerateInterpolator(2f))
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        when {
                            z0() -> super@LoaderDialogFragment.A2()
                        }
                    }
                })
        }
    }
}
