/*
 * Builds a legend from two parallel resource arrays: each color becomes an inflated icon-and-title
 * item, tinted with that color, titled with the label at the same index and placed by the
 * binding's Flow helper.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.AttrIds
import app.ui.binding.FlowBinding
import app.ui.binding.ItemIconBinding
import com.welrebex.android.ContextProvider

class ElevationProfileLegend @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

	val binding = FlowBinding.inflate(LayoutInflater.from(context), this)

	init {
		val colors = ContextProvider.applicationContext.resources.getIntArray(AttrIds.elevationProfileColors)
		val labels = ContextProvider.applicationContext.resources.getStringArray(AttrIds.elevationProfileLabels)
		for ((i, color) in colors.withIndex()) {
			val itemBinding = ItemIconBinding.inflate(LayoutInflater.from(context), this, false)
			// Flow refers to its views by id, so each item gets a unique id before it is
			// registered.
			itemBinding.root.id = View.generateViewId()
			itemBinding.icon.imageTintList = color.let { ColorStateList.valueOf(it) }
			// labels needs at least as many entries as colors, else this index throws.
			itemBinding.titleText.text = labels[i]
			(binding.flow.parent as ViewGroup).addView(itemBinding.root)
			// registers the added item with the flow helper
			binding.flow.addView(itemBinding.root)
		}
	}
}
