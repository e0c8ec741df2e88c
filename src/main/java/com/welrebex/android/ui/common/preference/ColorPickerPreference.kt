/*
 * A list-based preference that shows a colour swatch in its row. The swatch tint comes from the
 * first persisted value parsed as an integer, with color as the fallback. When values are set, the
 * tint changes to the colour of the matching item.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import app.resources.StyleIds
import app.resources.ViewIds
import app.resources.WidgetStyleables
import com.welrebex.android.data.model.ListPickerItem

open class ColorPickerPreference @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = StyleIds.colorPickerPreferenceStyle, defStyleRes: Int = 0) : ListPreference(context, set, defStyleAttr, defStyleRes) {
    var color: Int = 0
        set(color) {
            if (field != color) {
                field = color
                // For example, a persisted {"42"} tints with 42 whatever color is, while a missing
                // or non-numeric entry uses the new color.
                swatchView?.imageTintList = ColorStateList.valueOf(getPersistedStringSet(setOf(field.toString())).firstOrNull()?.toIntOrNull() ?: field)
            }
        }

    private var swatchView: ImageView? = null

    init {
        with(context.obtainStyledAttributes(set, WidgetStyleables.ColorPickerPreference, defStyleAttr, defStyleRes)) {
            // swatchView is still null here, so only the field is stored, and the tint is applied
            // at bind time.
            color = getInt(WidgetStyleables.ColorPickerPreference_defaultColor, 0)
            recycle()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        swatchView = (holder.findViewById(ViewIds.colorPreview) as? ImageView)?.apply {
            imageTintList = ColorStateList.valueOf(getPersistedStringSet(setOf(color.toString())).firstOrNull()?.toIntOrNull() ?: color)
        }
    }

    override fun getValues(): Set<String> {
        val values = super.getValues()!!

        // An empty selection reports the current colour as a one-element set, so a color of 255
        // gives {"255"}.
        return if (values.isEmpty()) setOf(color.toString()) else values
    }

    override fun setValues(values: Set<String>) {
        super.setValues(values)

        if (values != null) {
            val item: ListPickerItem? = getItems()?.firstOrNull { item -> item.id.toString() == values.firstOrNull() }

            (item?.color)?.let {color ->
                swatchView?.imageTintList = ColorStateList.valueOf(color.toInt())
            }
        }
    }
}
