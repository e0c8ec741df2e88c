/*
 * Binds an existing settings-screen view whose root is a ConstraintLayout; there is no inflate, so
 * callers pass a view the layout was already inflated into. bind resolves six children in a fixed
 * order and turns the header child into its own WidgetHeaderBinding. It returns the binding only
 * when all six are found; otherwise the labeled block exits with id set to the missing view, and a
 * NullPointerException names it.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.MainNavigation;

/**
 * The settings screens' frame (the preference theme's layout): header, the list container, the content container, the navigation bars and the content (contentView).
 */
public final class PreferenceFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A nested binding rather than a view; the header's own views are reached through this object.
     */
    @NonNull
    public final WidgetHeaderBinding widgetHeader;

    @NonNull
    public final FrameLayout listContainer;

    @NonNull
    public final FrameLayout container;

    /**
     * Typed as MainNavigation yet looked up with R.id.navigation, not an id named toolbar.
     */
    @NonNull
    public final MainNavigation toolbar;

    @NonNull
    public final View bottomNavigation;

    @NonNull
    public final View contentView;

    private PreferenceFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull FrameLayout listContainer, @NonNull FrameLayout container, @NonNull MainNavigation toolbar, @NonNull View bottomNavigation, @NonNull View contentView) {
        this.rootView = rootView;
        this.widgetHeader = widgetHeader;
        this.listContainer = listContainer;
        this.container = container;
        this.toolbar = toolbar;
        this.bottomNavigation = bottomNavigation;
        this.contentView = contentView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreferenceFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.widgetHeader;
            View widgetHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (widgetHeaderView == null) {
                break missingId;
            }
            // Converted into its nested binding right away, before the remaining ids are looked
            // up.
            WidgetHeaderBinding widgetHeader = WidgetHeaderBinding.bind(widgetHeaderView);

            // Uses the platform id android.R.id.list_container rather than an app id, so the
            // layout must declare that id for the lookup to succeed.
            id = android.R.id.list_container;
            FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The bottom navigation NavigationHeaderBinding finds too: the header's app bar holds
            // a MaterialToolbar with the id toolbar, and two views of one id restore each other's state.
            id = R.id.navigation;
            MainNavigation toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.bottomNavigation;
            View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            // Looked up last, so when several children are missing the message names the earliest
            // in this order: widgetHeader, list_container, container, navigation,
            // bottomNavigation, contentView.
            id = R.id.contentView;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }

            // The cast ties bind to a ConstraintLayout root, which getRoot returns with that type.
            return new PreferenceFragmentBinding((ConstraintLayout) rootView, widgetHeader, listContainer, container, toolbar, bottomNavigation, contentView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
