/*
 * Shows a dialog where the user picks how to create a route, either from the map or from a GPX
 * file, and reports the pick back as a fragment result. Each option button gets a two-line HTML
 * label: its name, then a smaller description tinted with the theme's secondary text color.
 * Picking an option first closes the dialog. It then posts the chosen CreateRouteTarget under the
 * key "result" plus the requestCode from the navigation arguments. The close button only navigates
 * up and posts nothing.
 */
package com.welrebex.android.ui.main.routes.dialog

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavArgsLazy
import app.resources.R
import app.ui.binding.DialogCreateRouteBinding
import kotlin.text.toHexString
import app.resources.ColorRes
import app.theme.ThemeColors
import app.util.ViewBindingProperty
import app.util.navigateUpFromFragment
import app.util.viewBinding

class CreateRouteDialog :
	CreateRouteDialogBase(R.layout.dialog_create_route) {

	companion object

	private val bindingDelegate: ViewBindingProperty<DialogCreateRouteBinding> =
		viewBinding(BindingFactory)
	private val binding: DialogCreateRouteBinding by bindingDelegate

	/**
	 * These are the navigation arguments, read lazily on first access; ArgumentsProvider throws
	 * IllegalStateException if the fragment has no arguments bundle at that point.
	 */
	private val viewModel: CreateRouteDialogArgs by NavArgsLazy(CreateRouteDialogArgs::class, ArgumentsProvider(this))

	@OptIn(ExperimentalStdlibApi::class)
	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?,
	) {
		super.onViewCreated(view, savedInstanceState)
		binding.headerLayout.setOnCloseButtonClickListener(::onCloseClick)
		// Hex color without its leading alpha byte, for use in an HTML font tag
		val secondaryTextColor = ThemeColors.resolveViewColor(view, ColorRes.secondaryText)
			.toHexString()
			.substring(2)
		// With a resolved color of 0xFF808080, the description is wrapped in font color='#808080';
		// both buttons share the same markup pattern and differ only in their CreateRouteTarget.
		binding.negativeButton.text = HtmlCompat.fromHtml(
			getString(CreateRouteTarget.FROM_MAP.nameRes) + "<br/>\n<small><font color='#" + secondaryTextColor +
				"'>" + getString(CreateRouteTarget.FROM_MAP.descriptionRes) + "</font></small>",
			HtmlCompat.FROM_HTML_MODE_COMPACT,
		)
		binding.negativeButton.setOnClickListener(::onFromMapClick)
		binding.positiveButton.text = HtmlCompat.fromHtml(
			getString(CreateRouteTarget.FROM_GPX.nameRes) + "<br/>\n<small><font color='#" + secondaryTextColor +
				"'>" + getString(CreateRouteTarget.FROM_GPX.descriptionRes) + "</font></small>",
			HtmlCompat.FROM_HTML_MODE_COMPACT,
		)
		binding.positiveButton.setOnClickListener(::onFromGpxClick)
	}

	private fun onCloseClick(view: View) = navigateUpFromFragment()

	private fun onFromMapClick(view: View) {
		navigateUpFromFragment()
		// A requestCode of 3 yields the key "result3", so only a listener registered under that
		// exact key receives this FROM_MAP value.
		setFragmentResult("result${viewModel.requestCode}", bundleOf("result" to CreateRouteTarget.FROM_MAP))
	}

	private fun onFromGpxClick(view: View) {
		navigateUpFromFragment()
		setFragmentResult("result${viewModel.requestCode}", bundleOf("result" to CreateRouteTarget.FROM_GPX))
	}

	private object BindingFactory : (View) -> DialogCreateRouteBinding by DialogCreateRouteBinding::bind

	private class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
		override operator fun invoke() =
			fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
	}
}
