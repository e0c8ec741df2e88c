/*
 * A progress overlay that fades in on show and fades out on hide, while counting overlapping
 * requests. Each show call increments the counter. A non-forced hide fades the overlay out only
 * once every show has been matched. A forced hide, which is the default, fades it out at once and
 * resets the count.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ProgressImageBinding
import util.defaultAnimationDuration as hideDuration
import util.defaultAnimationDuration as showDuration

class Loader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding = ProgressImageBinding.inflate(LayoutInflater.from(context), this)

    private var activeRequests = 0

    fun show() {
        animate()
            .setStartDelay(200)
            .alpha(1f)
            .setStartDelay(100)
            .setDuration(showDuration())
            .setInterpolator(AccelerateInterpolator())
        activeRequests += 1
    }

    fun hide(force: Boolean = true) {
        // The count never goes below zero, so extra hide calls are harmless.
        activeRequests = (activeRequests - 1).coerceAtLeast(0)
        if (activeRequests == 0 || force) {
            animate()
                .alpha(0f)
                .setDuration(hideDuration())
                .setInterpolator(DecelerateInterpolator())
            // A forced hide clears any pending requests, so the next show starts counting again
            // from one.
            activeRequests = 0
        }
    }

    init {
        if (!isInEditMode) {
            // Starts the overlay hidden at runtime. In the layout editor, it stays visible for
            // preview.
            alpha = 0f
        }
    }
}
