/*
 * Supplies the NavBackStackEntry for a graph id from the fragment's NavController when invoked, so
 * a lazy wrapper can put off this lookup until the view model is first needed.
 */
package com.welrebex.android.ui.main.search;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.FragmentKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Looks up the back-stack entry of the navigation graph that scopes the view model.
public final class BackStackEntryProvider extends Lambda implements Function0 {
    /**
     * Destination id of the navigation graph whose back-stack entry scopes the view model.
     */
    final int graphId;

    final Fragment fragment;

    public BackStackEntryProvider(final Fragment fragment, final int graphId) {
        super(0);
        this.fragment = fragment;
        this.graphId = graphId;
    }

    @Override
    public final NavBackStackEntry invoke() {
        // getBackStackEntry throws if no entry with graphId is on the back stack, so this must run
        // only while the fragment is inside that graph.
        return FragmentKt.findNavController(this.fragment).getBackStackEntry(this.graphId);
    }
}
