/*
 * A CoordinatorLayout behaviour that shrinks an extended floating action button while content
 * scrolls down and extends it while content scrolls up, reacting only to vertical nested
 * scrolling.
 */
package com.welrebex.android.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

@Suppress("unused")
class ShrinkExtendedFloatingActionButtonOnScrollBehavior : CoordinatorLayout.Behavior<ExtendedFloatingActionButton> {
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor()

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ExtendedFloatingActionButton,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Only a purely vertical scroll is accepted, so a scroll reporting both axes never reaches
        // onNestedScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ExtendedFloatingActionButton,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        // Shrink while scrolling down, extend while scrolling up.
        if (dyConsumed > 0) {
            // Only consumed distance counts, so overscroll at a list's ends, reported as
            // dyUnconsumed, leaves the button as it is.
            child.shrink()
        } else if (dyConsumed < 0) {
            child.extend()
        }
    }
}
