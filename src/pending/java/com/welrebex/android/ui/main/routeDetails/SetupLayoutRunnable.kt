/*
 * First layout pass for route details: moves the side panels off to the right, restores the saved
 * tab in TabLayout and fragment, attaches the tab listener, resets the header offset, schedules
 * PostLayoutRunnable and sizes the scroll background as LayoutMarginsAdjuster does.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import kotlin.math.roundToInt

/**
 * Setup layout runnable.
 */
internal class SetupLayoutRunnable(
    private val rootView: View,
    private val fragment: RouteDetailsFragment
) : Runnable {

    override fun run() {
        val binding = fragment.binding

        // Set initial translation values for panels
        binding.leftPanel.translationX = binding.scrollView.width.toFloat()
        // The panels sit one and two scroll-view widths to the right, e.g. 1080 and 2160 px for a
        // width of 1080 px.
        binding.rightPanel.translationX = binding.scrollView.width * 2.0f

        // Select the saved tab
        val savedTab = fragment.viewModel.getSelectedTab()
        val tab = binding.tabLayout.getTabAt(savedTab)
        // getTabAt returns null for an index out of range, which skips select, while selectTab
        // below still gets the saved index.
        tab?.select()
        fragment.selectTab(fragment.viewModel.getSelectedTab())

        // Attach TabLayout listener
        binding.tabLayout.addOnTabSelectedListener(TabSelectionListener(fragment))

        // Initial offset update
        fragment.updateHeaderOffset(0f, false)

        // Schedule pre-draw action for this view
        val view = fragment.view
        // Without a view, no PostLayoutRunnable is scheduled.
        if (view != null) {
            OneShotPreDrawListener.add(view, PostLayoutRunnable(view, fragment))
        }

        // Calculate and set layout height for scrollViewBackground
        val lp = binding.scrollViewBackground.layoutParams as ViewGroup.MarginLayoutParams
        val bottomInset = fragment.navigationBarInsets?.bottom ?: 0
        val density = fragment.resources.displayMetrics.density
        val dpValue = 300 * density
        val rounded = dpValue.roundToInt()
        val h1 = binding.space5.top - rounded - binding.footer.height + bottomInset
        val maxHeight = binding.root.height - binding.titleLayout.root.height - binding.toolbar.height - rounded - binding.footer.height
        lp.height = h1.coerceAtLeast(maxHeight)
        binding.scrollViewBackground.layoutParams = lp
    }
}
