@file:JvmName("HeaderExt")

package extensions

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.welrebex.android.databinding.WidgetHeaderBinding

/**
 * Fills a screen's header: its title, a back button that navigates up, and an optional action
 * button (icon and/or label) that runs [onAction].
 */
@JvmOverloads
fun Fragment.setupHeader(
    header: WidgetHeaderBinding,
    title: String?,
    showBack: Boolean = true,
    actionIconRes: Int? = null,
    actionTextRes: Int = 0,
    onAction: (() -> Unit)? = null,
) {
    header.title.text = title
    header.backButton.isVisible = showBack
    header.backButton.setOnClickListener { findNavController().navigateUp() }
    header.actionButton.isVisible = actionIconRes != null || actionTextRes != 0
    actionIconRes?.let { header.actionButton.setIconResource(it) }
    if (actionTextRes != 0) header.actionButton.setText(actionTextRes)
    header.actionButton.setOnClickListener { onAction?.invoke() }
}
