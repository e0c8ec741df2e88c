package recycler

import adapter.BaseViewHolder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.slider.LabelFormatter
import com.welrebex.android.databinding.ItemChoiceBinding
import com.welrebex.android.databinding.ItemSliderBinding

/**
 * A filter row with a range slider: bind() sets its bounds, step, thumbs and label format from
 * what the row gives.
 */
abstract class RangeSliderViewHolder(val binding: ItemChoiceBinding) : BaseViewHolder(binding.root) {
    /** The format of the scale's labels. */
    abstract fun onValueFormatter(): LabelFormatter

    /** The format of the label over a moving thumb. */
    abstract fun onLabelFormatter(): LabelFormatter

    abstract fun minValue(): Float

    abstract fun maxValue(): Float

    abstract fun stepValue(): Float

    abstract fun currentValues(): List<Float>

    override fun bind() {
        binding.slider.valueFrom = minValue()
        binding.slider.valueTo = maxValue()
        binding.slider.stepSize = stepValue()
        binding.slider.values = currentValues()
        binding.slider.setLabelFormatter(onLabelFormatter())
    }

    /** Shows the scale's [labels] under [slider]. */
    fun bindLabels(slider: View, labels: List<Float>) = showScale(slider, labels, onValueFormatter())
}

/**
 * A filter row with a single-value slider, set up like [RangeSliderViewHolder].
 */
abstract class SliderViewHolder(val binding: ItemSliderBinding) : BaseViewHolder(binding.root) {
    abstract fun onValueFormatter(): LabelFormatter

    abstract fun onLabelFormatter(): LabelFormatter

    abstract fun minValue(): Float

    abstract fun maxValue(): Float

    abstract fun stepValue(): Float

    abstract fun currentValue(): Float

    override fun bind() {
        binding.slider.valueFrom = minValue()
        binding.slider.valueTo = maxValue()
        binding.slider.stepSize = stepValue()
        binding.slider.value = currentValue()
        binding.slider.setLabelFormatter(onLabelFormatter())
        updateValueText(currentValue())
    }

    /** The slider tells its value in the scale's format. */
    fun updateValueText(value: Float) {
        binding.slider.contentDescription = onValueFormatter().getFormattedValue(value)
    }

    fun bindLabels(slider: View, labels: List<Float>) = showScale(slider, labels, onValueFormatter())
}

/** One row of labels under the slider, replacing the row a former bind added. */
private fun showScale(slider: View, labels: List<Float>, formatter: LabelFormatter) {
    val parent = slider.parent as ViewGroup
    parent.findViewWithTag<View>(ScaleTag)?.let(parent::removeView)
    val scale = LinearLayout(slider.context).apply { tag = ScaleTag }
    labels.forEach { value ->
        scale.addView(
            TextView(slider.context).apply {
                text = formatter.getFormattedValue(value)
                gravity = Gravity.CENTER
            },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
        )
    }
    parent.addView(scale, parent.indexOfChild(slider) + 1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
}

private const val ScaleTag = "sliderScale"
