/*
 * Bottom navigation bar that drives a NavController in both directions. Selecting an item
 * navigates to the destination whose id equals the item id, and passes the bar itself as a shared
 * element under its transition name. Destination changes reported by the controller mark the
 * matching item checked. setUpWithNavController must run first: until then navigate returns false
 * and nothing is checked.
 */
package com.welrebex.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.OneShotPreDrawListener;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Iterator;

import kotlin.TuplesKt;

import app.resources.ViewStyles;

/**
 * Binds the bottom navigation to a navigation graph. A custom version of setupWithNavController
 * that also passes this view as a shared element when navigating.
 */
public final class MainNavigation extends BottomNavigationView {

    /**
     * Null until setUpWithNavController; navigate and updateChecked each copy it to a local and
     * treat null as not set up.
     */
    private NavController navController;

    public MainNavigation(Context context, AttributeSet attrs) {
        // Inflation from XML falls back to ViewStyles.mainNavigation as the default style
        // attribute.
        this(context, attrs, ViewStyles.mainNavigation);
    }

    public MainNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // navigate uses this name as the key of its shared element extras, so the two must stay
        // the same.
        setTransitionName("navigation");
        setLabelVisibilityMode(LABEL_VISIBILITY_LABELED);
    }

    public final void setUpWithNavController(NavController navController) {
        this.navController = navController;
        setOnItemSelectedListener(item -> navigate(item));
        navController.addOnDestinationChangedListener((controller, destination, bundle) -> updateChecked());
        // Refreshes the checked item once more just before the view first draws.
        OneShotPreDrawListener.add(this, () -> updateChecked());
    }

    private void updateChecked() {
        Menu menu = getMenu();
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            boolean isChecked = false;
            NavController navController = this.navController;
            if (navController != null) {
                NavDestination destination = navController.getCurrentDestination();
                if (destination != null) {
                    // An item matches when its id equals the current destination or any graph
                    // enclosing it, so a nested screen keeps its tab checked. Items that do not
                    // match are not unchecked here.
                    Iterator<NavDestination> iterator = NavDestination.Companion.getHierarchy(destination).iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getId() == menuItem.getItemId()) {
                            isChecked = true;
                            break;
                        }
                    }
                }
            }
            if (isChecked) {
                menuItem.setChecked(true);
            }
        }
    }

    public final boolean navigate(MenuItem item) {
        NavController navController = this.navController;
        if (navController == null) {
            return false;
        }
        NavOptions.Builder optionalBuilder = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setRestoreState(true);
        // Items without the secondary category bit in their order pop back to the graph's start
        // destination, not inclusive, and save the popped state, which restoreState can bring back
        // later. Secondary items go on top of the current stack.
        if ((item.getOrder() & Menu.CATEGORY_SECONDARY) == 0) {
            optionalBuilder.setPopUpTo(
                    NavGraph.Companion.findStartDestination(navController.getGraph()).getId(),
                    false,
                    true
            );
        }
        NavOptions options = optionalBuilder.build();
        FragmentNavigator.Extras extras = FragmentNavigatorExtrasKt.FragmentNavigatorExtras(
                TuplesKt.to(this, getTransitionName())
        );
        try {
            // An id the graph does not know makes navigate throw IllegalArgumentException, caught
            // below as false. Success means the item id now appears in the current destination's
            // hierarchy.
            navController.navigate(item.getItemId(), null, options, extras);
            NavDestination destination = navController.getCurrentDestination();
            if (destination != null) {
                Iterator<NavDestination> iterator = NavDestination.Companion.getHierarchy(destination).iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == item.getItemId()) {
                        return true;
                    }
                }
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return false;
    }
}
