/*
 * Title and value pair whose text, text appearances and horizontal alignment come from layout
 * attributes and can be changed later through the setters. The init block reads the styled
 * attributes, falls back to the DialogStyles appearances and centered gravity, and recycles the
 * array. Gravity only moves both texts through their ConstraintLayout horizontal bias. The value
 * text is set up to shrink uniformly when it does not fit.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.TypedValueCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import app.resources.ColorRes
import app.ui.binding.ItemPairBinding
import app.resources.DialogStyles
import app.resources.WidgetStyleables
import app.theme.ThemeColors
import kotlin.math.roundToInt

class RouteDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = ItemPairBinding.inflate(LayoutInflater.from(context), this)

    init {
        val styled = context.obtainStyledAttributes(attrs, WidgetStyleables.RouteDataView)
        binding.labelText.text = styled.getString(WidgetStyleables.RouteDataView_titleText)
        binding.valueText.text = styled.getString(WidgetStyleables.RouteDataView_valueText)
        setTitleTextAppearance(
            styled.getResourceId(
                WidgetStyleables.RouteDataView_titleTextAppearance,
                DialogStyles.titleText
            )
        )
        setValueTextAppearance(
            styled.getResourceId(
                WidgetStyleables.RouteDataView_valueTextAppearance,
                DialogStyles.valueText
            )
        )
        setGravity(styled.getInt(WidgetStyleables.RouteDataView_android_gravity, Gravity.CENTER))
        styled.recycle()
    }

    var title: CharSequence?
        get() = binding.labelText.text
        set(value) {
            binding.labelText.text = value?.toString()
        }

    var value: CharSequence?
        get() = binding.valueText.text
        set(value) {
            binding.valueText.text = value?.toString()
        }

    fun setTitle(resId: Int) {
        binding.labelText.setText(resId)
    }

    fun setGravity(value: Int) {
        val rtl = isRtl
        // Only an exact START or END maps to an edge; any other value, including combined flags
        // such as START with CENTER_VERTICAL, centers both texts. START in RTL gives bias 1, the
        // right edge.
        val centerHorizontal = when (value) {
            Gravity.START -> if (rtl) 1f else 0f
            Gravity.END -> if (rtl) 0f else 1f
            else -> 0.5f
        }
        binding.labelText.updateLayoutParams<ConstraintLayout.LayoutParams> {
            horizontalBias = centerHorizontal
        }
        binding.valueText.updateLayoutParams<ConstraintLayout.LayoutParams> {
            horizontalBias = centerHorizontal
        }
    }

    fun setTitleTextAppearance(value: Int) {
        TextViewCompat.setTextAppearance(binding.labelText, value)
        // The theme's title color replaces whatever color the appearance set.
        binding.labelText.setTextColor(
            ThemeColors.resolveViewColor(this, ColorRes.titleTextColor)
        )
    }

    fun setValueTextAppearance(value: Int) {
        TextViewCompat.setTextAppearance(binding.valueText, value)
        if (isInEditMode) return

        val target = binding.valueText
        val desiredMax = target.textSize
        // Auto-size down to 4sp below the appearance size, but never under 12sp.
        val desiredMin = TypedValueCompat.spToPx(
            (TypedValueCompat.pxToSp(target.textSize, resources.displayMetrics) - 4).coerceAtLeast(12f),
            resources.displayMetrics
        )
        // Clamping the minimum to the maximum keeps small appearances valid. A 20sp appearance
        // sizes between 16sp and 20sp, while a 10sp one gives a minimum of 12sp, clamped to 10sp,
        // so it never shrinks.
        val minPx = desiredMin.coerceAtMost(desiredMax).roundToInt()
        // Step granularity is 1 and unit 0 is TypedValue.COMPLEX_UNIT_PX, so both bounds are read
        // as pixels.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(target, minPx, desiredMax.roundToInt(), 1, 0)
    }
}
