/*
 * No-argument action that, when invoked, shows the loader dialog for the given CreateRouteFragment
 * through LoaderDialogUtils.
 */
package com.welrebex.android.ui.main.createroute

import app.util.LoaderDialogUtils

private class DismissAction(
    private val fragment: CreateRouteFragment
) : () -> Unit {
    override fun invoke() {
        LoaderDialogUtils.showLoaderDialogForFragment(fragment)
    }
}
