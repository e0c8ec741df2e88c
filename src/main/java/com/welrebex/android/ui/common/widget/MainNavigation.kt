/*
 * Bottom navigation bar that drives a NavController and mirrors its current destination in the
 * menu's checked state. Setup stores the controller, makes item selection navigate, and schedules
 * one checked-state sync before the next draw; after that, each destination change runs the same
 * sync. The destination listener is held only while the view is attached: it is added in setup or
 * on attach and removed on detach. Selecting an item counts only when navigation lands on a
 * destination whose hierarchy contains the item's id.
 */
package com.welrebex.android.ui.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigatorExtras
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.internal.ViewUtils
import com.google.android.material.navigation.NavigationBarView
import kotlin.math.roundToInt

@SuppressLint("RestrictedApi")
class MainNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : BottomNavigationView(context, attrs), NavController.OnDestinationChangedListener {
    private var navController: NavController? = null

    init {
        transitionName = "navigation"
        labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
        isItemActiveIndicatorEnabled = false
        itemPaddingTop = (6 * resources.displayMetrics.density).roundToInt()
        itemPaddingBottom = (8 * resources.displayMetrics.density).roundToInt()
        // Adds the system bar bottom inset and the side window insets to the padding, putting left
        // and right on start or end by layout direction, so in RTL the right inset becomes start
        // padding.
        ViewUtils.doOnApplyWindowInsets(this) { view, insets, padding ->
            padding.bottom += insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            val rtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL
            val left = insets.systemWindowInsetLeft
            val right = insets.systemWindowInsetRight
            padding.start += if (rtl) right else left
            padding.end += if (rtl) left else right
            padding.applyToView(view)
            insets
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        navController?.addOnDestinationChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        navController?.removeOnDestinationChangedListener(this)
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        updateCheckedItems()
    }

    fun setUpWithNavController(navController: NavController) {
        this.navController = navController
        // When the view is already attached, onAttachedToWindow has already run, so the listener
        // is added here instead.
        if (isAttachedToWindow) {
            navController.addOnDestinationChangedListener(this)
        }
        setOnItemSelectedListener { item -> handleItemSelected(this, item) }
        OneShotPreDrawListener.add(this, MenuSyncRunnable(this, this))
    }

    private class MenuSyncRunnable(
        private val view: View,
        private val navigation: MainNavigation
    ) : Runnable {
        override fun run() {
            refreshCheckedItems(navigation)
        }
    }

    /**
     * Checks each item whose id matches the current destination or any parent graph of it, so an
     * item whose id is a nested graph's stays checked on any destination inside that graph. Items
     * are only set checked here, never cleared; with no controller, no destination or no match,
     * nothing changes.
     */
    private fun updateCheckedItems() {
        val count = menu.size()
        for (index in 0 until count) {
            val item = menu.getItem(index)
            val matched = navController
                ?.currentDestination
                ?.hierarchy
                ?.any { it.id == item.itemId } == true
            if (matched) {
                item.isChecked = true
            }
        }
    }

    private fun navigateToItem(item: MenuItem): Boolean {
        val controller = navController ?: return false
        val options = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setRestoreState(true)
            .apply {
                // Items whose order has no secondary-category bits pop to the graph's start
                // destination and save the popped state for a later restore; secondary items stack
                // on top of the current entries.
                if (item.order and Menu.CATEGORY_SECONDARY == 0) {
                    setPopUpTo(controller.graph.findStartDestination().id, inclusive = false, saveState = true)
                }
            }
            .build()

        val extras = FragmentNavigatorExtras(
            this to transitionName
        )
        // The selection listener uses this result: true only if the new current destination's
        // hierarchy holds the item's id. An IllegalArgumentException from navigate, as for an id
        // the graph cannot resolve, gives false.
        return try {
            controller.navigate(item.itemId, null, options, extras)
            controller.currentDestination
                ?.hierarchy
                ?.any { it.id == item.itemId } == true
        } catch (_: IllegalArgumentException) {
            false
        }
    }

    private companion object {
        fun refreshCheckedItems(navigation: MainNavigation) {
            navigation.updateCheckedItems()
        }

        private fun handleItemSelected(navigation: MainNavigation, item: MenuItem): Boolean {
            return navigation.navigateToItem(item)
        }
    }
}
