/*
 * When callback c fires, it passes the value of tab.h() to the fragment's selectTab with animation
 * on. Callbacks a and b do nothing.
 */
package com.welrebex.android.ui.main.routeDetails

import com.google.android.material.tabs.TabLayout

class TabSelectionListener(private val fragment: RouteDetailsFragment) : TabLayout.c_2 {
    override fun c(tab: TabLayout.e_2) {
        fragment.selectTab(tab.h(), animate = true)
    }

    override fun a(tab: TabLayout.e_2) {}

    override fun b(tab: TabLayout.e_2) {}
}
