/*
 * Sizes the route details layout from measured heights and navigation bar insets: header actions
 * and scroll view sit below title plus toolbar, spacers match the bottom inset, barrier and
 * background are offset by a 300 dp band, and updateHeaderLayout runs at postLayoutTargetView's
 * next pre-draw.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import kotlin.math.roundToInt

/**
 * Layout margins adjuster runnable.
 */
internal class LayoutMarginsAdjuster(
    private val anchorView: View,
    private val fragment: RouteDetailsFragment,
    private val postLayoutTargetView: View
) : Runnable {

    override fun run() {
        val binding = fragment.binding

        // Adjust headerActions top margin
        val headerParams = binding.headerActions.layoutParams as ViewGroup.MarginLayoutParams
        // Title height plus toolbar height, e.g. 120 + 56 = 176 px; the scroll view below gets the
        // same top margin.
        headerParams.topMargin = binding.titleLayout.root.height + binding.toolbar.height
        binding.headerActions.layoutParams = headerParams

        // Adjust scrollView top margin
        val scrollParams = binding.scrollView.layoutParams as ViewGroup.MarginLayoutParams
        scrollParams.topMargin = binding.titleLayout.root.height + binding.toolbar.height
        binding.scrollView.layoutParams = scrollParams

        // Adjust space5 height
        val space5Params = binding.space5.layoutParams
        // With no insets available the height stays as it was; the params are reassigned either
        // way.
        windowInsets()?.let { space5Params.height = it.bottom }
        binding.space5.layoutParams = space5Params

        val density = fragment.resources.displayMetrics.density
        // 300 dp in pixels: at density 2.75 this is 825.
        val dpValue = 300 * density
        val rounded = dpValue.roundToInt()

        // Adjust scrollViewBarrier top margin
        val barrierParams = binding.scrollViewBarrier.layoutParams as ViewGroup.MarginLayoutParams
        barrierParams.topMargin = binding.titleLayout.root.height + rounded + binding.toolbar.height
        binding.scrollViewBarrier.layoutParams = barrierParams

        // Adjust scrollViewBackground height
        val bgParams = binding.scrollViewBackground.layoutParams as ViewGroup.MarginLayoutParams
        val bottomInset = windowInsets()?.bottom ?: 0
        val h1 = binding.space5.top - rounded - binding.footer.height + bottomInset
        val max = binding.root.height - binding.titleLayout.root.height - binding.toolbar.height - rounded - binding.footer.height
        // Takes the larger value: space5.top 2000, footer 100 and inset 48 give h1 1123; root
        // 2400, title 120 and toolbar 56 give 1299, so the height is 1299.
        bgParams.height = h1.coerceAtLeast(max)
        binding.scrollViewBackground.layoutParams = bgParams

        // Adjust marginTop height
        val marginTopParams = binding.marginTop.layoutParams as ViewGroup.MarginLayoutParams
        marginTopParams.height = rounded
        binding.marginTop.layoutParams = marginTopParams

        // Adjust bottomNavigationBackground height
        val bnbParams = binding.bottomNavigationBackground.layoutParams
        windowInsets()?.let { bnbParams.height = it.bottom }
        binding.bottomNavigationBackground.layoutParams = bnbParams

        // Deferred until the new params have gone through layout, so the header is updated against
        // the new sizes.
        postLayoutTargetView.doOnPreDraw {
            fragment.updateHeaderLayout()
        }
    }

    /**
     * Read again on each call; a null result leaves the inset-based heights unchanged.
     */
    private fun windowInsets() = fragment.navigationBarInsets
}
