/*
 * A ConstraintLayout wrapping one inflated action button. Each time orientationFromNorth is set,
 * the button's icon turns through its drawable level, if the icon is a RotateDrawable. The view
 * starts hidden outside the layout editor and animates its own layout changes. On attach, it stops
 * its parent clipping children so the button can draw past its bounds. Click listeners and the
 * outline color go straight to the button.
 */
package com.welrebex.android.ui.common.widget

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui.binding.ButtonPanelBinding2
import kotlin.math.roundToInt

class CompassView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), View.OnAttachStateChangeListener {
    private val binding: ButtonPanelBinding2 = ButtonPanelBinding2.inflate(LayoutInflater.from(context), this)

    var orientationFromNorth = 0
        set(value) {
            field = value
            (binding.actionButton.icon as? RotateDrawable)?.setLevel(
                (((-orientationFromNorth + 315) % 360) / 360f * 10000).roundToInt()
            )
        }

    init {
        // An existing transition is reused if present; CHANGING also animates size changes that do
        // not add or remove children.
        layoutTransition = (layoutTransition ?: LayoutTransition()).apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        clipChildren = false
        clipToPadding = false
        if (!isInEditMode) {
            // Something outside this view has to make it visible; in the layout editor it stays
            // shown for preview.
            isVisible = false
        }
        addOnAttachStateChangeListener(this)
    }

    fun setOnButtonClickListener(onClickListener: OnClickListener) {
        binding.actionButton.setOnClickListener(onClickListener)
    }

    /** The outline of the compass button (the download-area map tints it while the area is too large). */
    fun setStrokeColor(color: android.content.res.ColorStateList) {
        binding.actionButton.strokeColor = color
    }

    override fun onViewAttachedToWindow(v: View) {
        // Allow this view to draw outside its own bounds
        (parent as? ViewGroup)?.clipChildren = false
    }

    /**
     * Nothing is undone on detach, so the parent keeps clipChildren false.
     */
    override fun onViewDetachedFromWindow(v: View) {}
}
