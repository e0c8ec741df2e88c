/*
 * Shows one number at a chosen corner: a divider shape is rotated toward that corner, and the
 * number is written into two labels, of which only the one on the matching side is shown. The
 * gravity setter resolves start and end against the current layout direction, so the same
 * attribute can pick the right or the left corner depending on locale. The init block reads
 * gravity, then the tint, then the number. The tint accessors route to the divider rather than to
 * this layout's own background.
 */
package com.welrebex.android.ui.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SummaryRowBinding
import app.resources.WidgetStyleables

class CornerNumber(ctx: Context, attrs: AttributeSet?) : ConstraintLayout(ctx, attrs) {

    val binding = SummaryRowBinding.inflate(LayoutInflater.from(ctx), this)

    var number: Int? = null
        set(value) {
            // The equality check skips redundant text updates; a null number clears both labels.
            if (field != value) {
                field = value
                binding.firstLabel.text = value?.toString()
                binding.secondLabel.text = value?.toString()
            }
        }

    var gravity: Int = Gravity.START
        @SuppressLint("RtlHardcoded")
        set(value) {
            if (field != value) {
                field = value
                // A horizontal part of 0 or center falls back to start, which is then resolved to
                // LEFT or RIGHT; for example, START in a right-to-left layout becomes RIGHT.
                val horizontalGravity = value and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
                val orientation = (
                        if (horizontalGravity == 0 || horizontalGravity == Gravity.CENTER_HORIZONTAL) Gravity.START
                        else horizontalGravity
                        )
                val horizontal = Gravity.getAbsoluteGravity(orientation, resources.configuration.layoutDirection)

                val verticalGravity = value and Gravity.VERTICAL_GRAVITY_MASK
                // A vertical part of 0 or center falls back to TOP.
                val vertical = if (verticalGravity == 0 || verticalGravity == Gravity.CENTER_VERTICAL) Gravity.TOP else verticalGravity

                // Turn the corner shape toward the selected corner
                binding.divider.rotation = when {
                    // For example, BOTTOM or END in a left-to-right layout gives RIGHT and BOTTOM,
                    // so the divider turns 90 degrees; LEFT and TOP take the else branch at -90.
                    horizontal == Gravity.RIGHT && vertical == Gravity.TOP -> 0f
                    horizontal == Gravity.RIGHT && vertical == Gravity.BOTTOM -> 90f
                    horizontal == Gravity.LEFT && vertical == Gravity.BOTTOM -> 180f
                    else -> -90f
                }
                // INVISIBLE rather than GONE keeps the hidden label's space, so switching sides
                // does not shift the layout.
                binding.firstLabel.visibility = if (horizontal == Gravity.getAbsoluteGravity(Gravity.START, resources.configuration.layoutDirection)) View.VISIBLE else View.INVISIBLE
                binding.secondLabel.visibility = if (horizontal == Gravity.getAbsoluteGravity(Gravity.END, resources.configuration.layoutDirection)) View.VISIBLE else View.INVISIBLE
            }
        }

    init {
        with(ctx.obtainStyledAttributes(attrs, WidgetStyleables.CornerNumber)) {
            gravity = getInt(WidgetStyleables.CornerNumber_gravity, 0)
            setBackgroundTintList(getColorStateList(WidgetStyleables.CornerNumber_backgroundTint))
            // The default of 0 means that a missing attribute shows "0" rather than leaving the
            // labels empty.
            number = getInt(WidgetStyleables.CornerNumber_number, 0)
            recycle()
        }
    }

    /**
     * Because these overrides redirect to the divider, the tint call in init colors the corner
     * shape, not this view.
     */
    override fun getBackgroundTintList(): ColorStateList? = binding.divider.backgroundTintList
    override fun getBackgroundTintMode(): PorterDuff.Mode? = binding.divider.backgroundTintMode
    override fun setBackgroundTintList(tint: ColorStateList?) {
        binding.divider.backgroundTintList = tint
    }
    override fun setBackgroundTintMode(tintMode: PorterDuff.Mode?) {
        binding.divider.backgroundTintMode = tintMode
    }
}
