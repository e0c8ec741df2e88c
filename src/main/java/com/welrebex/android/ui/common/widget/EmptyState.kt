/*
 * Shows a placeholder with an optional image, title, helper card and action button, and starts
 * hidden. Each property setter pushes its value into the inflated binding and recomputes
 * visibility, so a part shows only when its data is present; the helper card needs both infoTitle
 * and info, and the button needs both text and a click listener. Styled attributes seed the
 * properties at construction. applyState and showState reset them from resource ids, and showError
 * sets an error layout whose button sends a report using the injected fields.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.resources.DrawableIds
import app.resources.StringResources
import app.resources.WidgetStyleables
import com.welrebex.android.databinding.EmptyStateBinding
import app.util.errorKey
import com.google.gson.Gson
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.dialog.AppErrorCode
import javax.inject.Inject
import androidx.core.R as CoreR

class EmptyState @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = CoreR.attr.nestedScrollViewStyle
) : EmptyStateBaseView(
	context, attrs, defStyleAttr
) {

	/**
	 * Runs before binding is inflated, since init blocks and property initializers execute in
	 * declaration order, so it sets only this view's own flags.
	 */
	init {
		this.visibility = View.GONE
		this.isFillViewport = true
	}

	val binding = EmptyStateBinding.inflate(LayoutInflater.from(context), this)
	/**
	 * The three injected fields are read only inside the error-report click handler, so they must
	 * be set before that button is clicked or lateinit access throws.
	 */
	@Inject
	lateinit var gson: Gson

	@Inject
	lateinit var configRepository: ConfigRepository
	@Inject
	lateinit var userRepository: UserRepository

	/**
	 * Property initializers assign backing fields without running setters, so the views change
	 * only when a property is assigned later, as in the second init block.
	 */
	var image: EmptyStateImage? = null
		set(value) {
			field = value
			binding.image.setImageResource(
				when(value) {
					EmptyStateImage.BINOCULARS_MAN -> DrawableIds.emptyStateBinocularsMan
					EmptyStateImage.BOX -> DrawableIds.emptyStateBox
					EmptyStateImage.CAMERA -> DrawableIds.emptyStateCamera
					EmptyStateImage.ERROR -> DrawableIds.emptyStateError
					EmptyStateImage.HIKER -> DrawableIds.emptyStateHiker
					EmptyStateImage.MAIL -> DrawableIds.emptyStateMail
					EmptyStateImage.MAP -> DrawableIds.emptyStateMap
					EmptyStateImage.NETWORK -> DrawableIds.emptyStateNetwork
					EmptyStateImage.SEARCH -> DrawableIds.emptyStateSearch
					null -> 0
				}
			)
			binding.image.visibility = if(value != null) View.VISIBLE else View.GONE
		}
	var title: CharSequence? = null
		set(value) {
			field = value
			binding.title.text = value?.toString()
			binding.title.visibility = if(value != null) View.VISIBLE else View.GONE
		}
	var infoType: InformationCardType = InformationCardType.INFORMATION
		set(value) {
			field = value
			binding.helperCard.type = value
		}
	var infoTitle: CharSequence? = null
		set(value) {
			field = value
			binding.helperCard.title = value?.toString()
			// Each of infoTitle and info checks the other, so the card appears only once both are
			// non-null, whichever is assigned first.
			binding.helperCard.visibility = if(value != null && this.info != null) View.VISIBLE else View.GONE
		}
	var info: CharSequence? = null
		set(value) {
			field = value
			binding.helperCard.message = value?.toString()
			binding.helperCard.visibility = if(this.infoTitle != null && value != null) View.VISIBLE else View.GONE
		}
	var infoButton: CharSequence? = null
		set(value) {
			field = value
			binding.helperCard.button = value?.toString()
		}
	var infoButtonOnCLickListener: (() -> Unit)? = null
		set(value) {
			field = value
			binding.helperCard.setOnButtonClickListener(
				value?.let { clickListener ->
					View.OnClickListener { onInfoButtonClick(it) }
				}
			)
		}
	var button: CharSequence? = null
		set(value) {
			field = value
			binding.optionalButton.text = value
			// Because a click listener is also required, text from XML attributes alone leaves the
			// button hidden until setButtonClickListener supplies one.
			binding.optionalButton.visibility = if(value != null && binding.optionalButton.hasOnClickListeners()) View.VISIBLE else View.GONE
		}
	var buttonIcon: Int? = null
		set(value) {
			field = value
			binding.optionalButton.setIconResource(value ?: 0)
		}

	init {
		context.obtainStyledAttributes(attrs, WidgetStyleables.emptyState).apply {
			// A missing attribute reads as -1 and an out-of-range index gives null from getOrNull;
			// both leave the image hidden.
			image = getInt(WidgetStyleables.emptyState_emptyStateImage, -1).takeIf { it >= 0 }?.let { EmptyStateImage.entries.getOrNull(it) }
			title = getString(WidgetStyleables.emptyState_emptyStateTitle)
			val infoType = getInt(WidgetStyleables.emptyState_emptyStateInfoType, 0)
			// An index outside InformationCardType.entries falls back to INFORMATION instead of
			// throwing.
			this@EmptyState.infoType = if(infoType in InformationCardType.entries.indices) InformationCardType.entries[infoType] else InformationCardType.INFORMATION
			infoTitle = getString(WidgetStyleables.emptyState_emptyStateInfoTitle)
			info = getString(WidgetStyleables.emptyState_emptyStateInfo)
			button = getString(WidgetStyleables.emptyState_emptyStateButton)
			// Without the attribute this is 0, the same value the buttonIcon setter uses for null.
			buttonIcon = getResourceId(WidgetStyleables.emptyState_emptyStateButtonIcon, 0)
			recycle()
		}
	}

	/**
	 * Resets every part at once. Omitted arguments clear their part, and a string id of 0 counts
	 * as null, so title = 0 hides the title view. The button listener is always replaced, so null
	 * removes it.
	 */
	fun applyState(
		image: EmptyStateImage? = null,
		@StringRes title: Int? = null,
		infoType: InformationCardType = InformationCardType.INFORMATION,
		@StringRes infoTitle: Int? = null,
		@StringRes info: Int? = null,
		@StringRes infoButton: Int? = null,
		infoButtonClickListener: (() -> Unit)? = null,
		@StringRes button: Int? = null,
		@DrawableRes buttonIcon: Int? = null,
		buttonClickListener: (() -> Unit)? = null,
	) {
		this.image = image
		this.title = title?.takeIf { it != 0 }?.let(context::getString)
		this.infoType = infoType
		this.infoTitle = infoTitle?.takeIf { it != 0 }?.let(context::getString)
		this.info = info?.takeIf { it != 0 }?.let(context::getString)
		this.infoButton = infoButton?.takeIf { it != 0 }?.let(context::getString)
		infoButtonOnCLickListener = infoButtonClickListener
		this.button = button?.takeIf { it != 0 }?.let(context::getString)
		this.buttonIcon = buttonIcon
		// Runs after button is set, so its visibility check sees the new text.
		setButtonClickListener(buttonClickListener)
	}
	/**
	 * Calls applyState with defaults for a network-style message, and always passes INFORMATION as
	 * infoType.
	 */
	fun showState(
		image: EmptyStateImage? = EmptyStateImage.NETWORK,
		@StringRes title: Int? = StringResources.defaultTitle,
		@StringRes infoTitle: Int? = StringResources.defaultInfoTitle,
		@StringRes info: Int? = StringResources.defaultInfo,
		@StringRes infoButton: Int? = null,
		infoButtonClickListener: (() -> Unit)? = null,
		@StringRes button: Int? = StringResources.defaultButton,
		@DrawableRes buttonIcon: Int? = DrawableIds.defaultButtonIcon,
		buttonClickListener: (() -> Unit)? = null,
	) =
		applyState(image, title, InformationCardType.INFORMATION, infoTitle, info, infoButton, infoButtonClickListener, button, buttonIcon, buttonClickListener)
	fun showError(
		message: String?,
		throwable: Throwable?,
		code: AppErrorCode? = null,
	) {
		val errorKey = throwable.errorKey(code)
		this.image = EmptyStateImage.ERROR
		this.title = context.getString(StringResources.errorTitle)
		// The {code} placeholder is filled with the key, or removed when the key is null.
		this.infoTitle = context.getString(StringResources.errorCodeInfoTitle).replace("{code}", errorKey ?: "")
		// A throwable without a message leaves info null, which hides the helper card.
		this.info = throwable?.message
		// infoType, infoButton and buttonIcon are left as earlier calls set them.
		this.button = context.getString(StringResources.errorReportButton)
		// The user hash and support email are read at click time; each falls back to an empty
		// string when its data is null.
		setButtonClickListener { app.util.sendErrorReport(context, gson, userRepository.data?.hash ?: "", message, throwable, code, configRepository.data?.support?.email ?: "") }
	}
	fun setButtonClickListener(listener: (() -> Unit)?) {
		if(listener == null)
			binding.optionalButton.setOnClickListener(null)
		else
			binding.optionalButton.setOnClickListener { onButtonClick(listener, it) }
		binding.optionalButton.visibility = if(this.button != null && binding.optionalButton.hasOnClickListeners()) View.VISIBLE else View.GONE
	}

	private fun onInfoButtonClick(v: View) {
		this.infoButtonOnCLickListener?.invoke()
	}

	private fun onButtonClick(listener: () -> Unit, v: View) {
		listener()
	}
}
