package com.welrebex.android.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.HtmlCompat
import app.resources.AppDirections
import app.resources.StyleIds
import app.resources.WidgetStyleables
import app.ui.binding.TextViewBinding
import com.google.android.material.card.MaterialCardView
import com.welrebex.android.data.model.Feature
import e0.M_2
import e0.o_2

class ExplorerCard @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : MaterialCardView(context, attrs, StyleIds.explorerCardStyle), View.OnClickListener {

	val binding = TextViewBinding.inflate(LayoutInflater.from(context), this)
	var message: CharSequence? get() = binding.textView.text
		set(value) {
			binding.textView.text = HtmlCompat.fromHtml(value.toString(), 63)
		}
	var feature: Feature? = null
	/**
	 * May stay null; clicks then fall back to M_2.a on this view.
	 */
	var navController: o_2? = null

	init {
		// The card handles its own clicks, so assigning another listener replaces the navigation.
		setOnClickListener(this)

		context.obtainStyledAttributes(attrs, WidgetStyleables.explorerCard).apply {
			message = getString(WidgetStyleables.explorerCardMessage) ?: ""
			feature = Feature.fromIndex(getInt(WidgetStyleables.explorerCardFeature, -1))

			recycle()
		}
	}

	override fun onClick(v: View?) {
		(navController ?: M_2.a(this)).navigate(AppDirections.explorerDialog(feature))
	}
}
