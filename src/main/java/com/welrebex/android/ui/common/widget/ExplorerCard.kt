/*
 * A clickable card shows an HTML-formatted message and, when tapped, navigates to an explorer
 * dialog for its feature. Both message and feature can come from styled attributes and can be
 * changed later.
 */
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
import androidx.navigation.NavController
import androidx.navigation.Navigation

class ExplorerCard @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : MaterialCardView(context, attrs, StyleIds.explorerCardStyle), View.OnClickListener {

	val binding = TextViewBinding.inflate(LayoutInflater.from(context), this)
	var message: CharSequence? get() = binding.textView.text
		set(value) {
			// The getter returns the parsed spanned text, not the raw HTML passed in, and null is
			// treated as an empty string.
			binding.textView.text = HtmlCompat.fromHtml(value?.toString() ?: "", 63)
		}
	var feature: Feature? = null
	/**
	 * May stay null; clicks then use the NavController found from this view.
	 */
	var navController: NavController? = null

	init {
		setOnClickListener(this)

		context.obtainStyledAttributes(attrs, WidgetStyleables.explorerCard).apply {
			message = getString(WidgetStyleables.explorerCard_explorerCardMessage) ?: ""
			feature = Feature.fromIndex(getInt(WidgetStyleables.explorerCard_explorerCardFeature, -1))

			recycle()
		}
	}

	/**
	 * Navigation.findNavController throws IllegalStateException when no NavController can be found
	 * from this view.
	 */
	override fun onClick(v: View?) {
		(navController ?: Navigation.findNavController(this)).navigate(AppDirections.explorerDialog(feature))
	}
}
