/*
 * Hosts an inflated app bar binding with a toolbar and an input field, set up from the
 * showHomeAsUp XML attribute. The toolbar's up button goes to an enabled OnBackPressedCallback
 * when one is set, and otherwise to the NavController's navigateUp. After each layout pass, the
 * navigation bar inset is applied as top padding, but only when the layout params place this view
 * against the parent's bottom or give it the full height.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.MenuProvider
import androidx.lifecycle.LifecycleOwner

import androidx.navigation.Navigation

import app.resources.DrawableIds
import app.resources.WidgetStyleables

import app.ui.binding.AppBarInputBinding

import dev.chrisbanes.insetter.applyInsetter

class HeaderSearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : CoordinatorLayout(context, attrs) {

    /**
     * Gives callers access to toolbar and inputText.
     */
    val binding = AppBarInputBinding.inflate(LayoutInflater.from(context), this)
    var onBackPressedCallback: OnBackPressedCallback? = null
    /**
     * Reads and writes the input's focusability directly; nothing is stored here.
     */
    var searchInputIsFocusable: Boolean
        get() = binding.inputText.isFocusable
        set(value) {
            binding.inputText.isFocusable = value
        }
    /**
     * True shows the up icon wired to onNavigationClick; false removes both the icon and the click
     * handler.
     */
    var showHomeAsUp: Boolean = true
        set(value) {
            field = value
            if (value) {
                binding.toolbar.setNavigationIcon(DrawableIds.navigateUpIcon)
                binding.toolbar.setNavigationOnClickListener { onNavigationClick() }
            } else {
                binding.toolbar.navigationIcon = null
                binding.toolbar.setNavigationOnClickListener(null)
            }
        }

    init {
        fitsSystemWindows = true
        val array = context.obtainStyledAttributes(attrs, WidgetStyleables.HeaderSearchLayout)
        // Defaults to true when the attribute is absent; going through the setter also installs
        // the icon.
        showHomeAsUp = array.getBoolean(WidgetStyleables.HeaderSearchLayout_showHomeAsUp, true)
        array.recycle()
    }

    private fun onNavigationClick() {
        val callback = onBackPressedCallback
        // A disabled or unset callback falls through to navigation.
        if (callback != null && callback.isEnabled) {
            callback.handleOnBackPressed()
        } else {
            // Finds the NavController from this view's tree; the result of navigateUp is ignored.
            Navigation.findNavController(this).navigateUp()
        }
    }

    fun bindMenuProvider(menuProvider: MenuProvider, lifecycleOwner: LifecycleOwner) {
        binding.toolbar.addMenuProvider(menuProvider, lifecycleOwner)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Insets are only applied for the layout param setups checked below
        layoutParams.let { lp ->
            if (lp is ConstraintLayout.LayoutParams) {
                // With a bottom-to-top anchor, insets apply only if the anchor is found, is not
                // visible, and is itself constrained to the parent's bottom (0 is
                // ConstraintLayout's parent id). Without an anchor, this view must be
                // bottom-to-bottom of the parent.
                val anchorId = lp.bottomToTop
                if (anchorId != View.NO_ID) {
                    val anchor = (parent as? ConstraintLayout)
                        ?.findViewById<View>(anchorId) ?: return
                    if (anchor.visibility == View.VISIBLE) {
                        return
                    }
                    if ((anchor.layoutParams as? ConstraintLayout.LayoutParams)?.bottomToBottom != 0) {
                        return
                    }
                } else if ((layoutParams as? ConstraintLayout.LayoutParams)?.bottomToBottom != 0) {
                    return
                }
            } else if (lp?.height != -1) {
                // Any other layout params need a MATCH_PARENT height (-1).
                return
            }
        }
        // Runs on every layout pass and adds the navigation bar inset as top padding.
        applyInsetter {
            type(navigationBars = true) {
                padding(top = true)
            }
        }
    }
}
