/*
 * Gives typed access to the map layers sheet. That covers its tab strip, the containers of its
 * panes, three lists and the two add buttons. bind looks up fourteen children under the root in
 * declaration order, with one labelled block and an id variable. A missing child sends control to
 * one exception that names it. The root is cast to LinearLayout only after every lookup has
 * succeeded. Each lookup searches the whole tree below the root by ID, so a list inside its
 * container is still found straight from the root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.welrebex.android.R;

/**
 * The map layers sheet: tabs, the providers, routes and points of interest panes with their buttons and texts.
 */
public final class DialogTileProviderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout tabs;

    /**
     * Typed as plain View, so any kind of view with this ID satisfies the lookup. The same holds
     * for tabLastSpace.
     */
    @NonNull
    public final View tabLastSeparator;

    @NonNull
    public final View tabLastSpace;

    /**
     * Stored separately from the pane containers. The binding records no nesting between these
     * containers, only that each ID exists.
     */
    @NonNull
    public final FrameLayout cardViewContainer;

    @NonNull
    public final FrameLayout providersContainer;

    /**
     * This is one of three lists held here, with routes and poiList. The binding only keeps the
     * references.
     */
    @NonNull
    public final RecyclerView providers;

    @NonNull
    public final MaterialButton addProviderButton;

    @NonNull
    public final FrameLayout routesContainer;

    @NonNull
    public final TextView routesTitle;

    /**
     * Kept apart from routesTitle. Both must exist in the layout even if only one is shown at a
     * time.
     */
    @NonNull
    public final TextView routesTitleNone;

    @NonNull
    public final TextView routesInfo;

    @NonNull
    public final RecyclerView routes;

    @NonNull
    public final MaterialButton addRouteButton;

    @NonNull
    public final RecyclerView poiList;

    private DialogTileProviderBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabs, @NonNull View tabLastSeparator, @NonNull View tabLastSpace, @NonNull FrameLayout cardViewContainer, @NonNull FrameLayout providersContainer, @NonNull RecyclerView providers, @NonNull MaterialButton addProviderButton, @NonNull FrameLayout routesContainer, @NonNull TextView routesTitle, @NonNull TextView routesTitleNone, @NonNull TextView routesInfo, @NonNull RecyclerView routes, @NonNull MaterialButton addRouteButton, @NonNull RecyclerView poiList) {
        this.rootView = rootView;
        this.tabs = tabs;
        this.tabLastSeparator = tabLastSeparator;
        this.tabLastSpace = tabLastSpace;
        this.cardViewContainer = cardViewContainer;
        this.providersContainer = providersContainer;
        this.providers = providers;
        this.addProviderButton = addProviderButton;
        this.routesContainer = routesContainer;
        this.routesTitle = routesTitle;
        this.routesTitleNone = routesTitleNone;
        this.routesInfo = routesInfo;
        this.routes = routes;
        this.addRouteButton = addRouteButton;
        this.poiList = poiList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTileProviderBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress. After a break it still names the failed view.
        // For example, if every view up to routesInfo is found but routes is not, id is
        // R.id.routes when the message is built.
        int id;
        // A failed check breaks out of this block and skips the return, so there is a single exit
        // to the error path.
        missingId: {
            id = R.id.tabs;
            // The view is cast to TabLayout at this assignment. A view with this ID but of another
            // class throws ClassCastException rather than being reported as missing.
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.tabLastSeparator;
            // Declared as View, so the cast at the assignment always succeeds once a view is
            // found. Only a missing view ends here.
            View tabLastSeparator = ViewBindings.findChildViewById(rootView, id);
            if (tabLastSeparator == null) {
                break missingId;
            }

            id = R.id.tabLastSpace;
            View tabLastSpace = ViewBindings.findChildViewById(rootView, id);
            if (tabLastSpace == null) {
                break missingId;
            }

            id = R.id.cardViewContainer;
            FrameLayout cardViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardViewContainer == null) {
                break missingId;
            }

            id = R.id.providersContainer;
            FrameLayout providersContainer = ViewBindings.findChildViewById(rootView, id);
            if (providersContainer == null) {
                break missingId;
            }

            id = R.id.providers;
            RecyclerView providers = ViewBindings.findChildViewById(rootView, id);
            if (providers == null) {
                break missingId;
            }

            id = R.id.addProviderButton;
            MaterialButton addProviderButton = ViewBindings.findChildViewById(rootView, id);
            if (addProviderButton == null) {
                break missingId;
            }

            id = R.id.routesContainer;
            FrameLayout routesContainer = ViewBindings.findChildViewById(rootView, id);
            if (routesContainer == null) {
                break missingId;
            }

            id = R.id.routesTitle;
            TextView routesTitle = ViewBindings.findChildViewById(rootView, id);
            if (routesTitle == null) {
                break missingId;
            }

            id = R.id.routesTitleNone;
            TextView routesTitleNone = ViewBindings.findChildViewById(rootView, id);
            if (routesTitleNone == null) {
                break missingId;
            }

            id = R.id.routesInfo;
            TextView routesInfo = ViewBindings.findChildViewById(rootView, id);
            if (routesInfo == null) {
                break missingId;
            }

            id = R.id.routes;
            RecyclerView routes = ViewBindings.findChildViewById(rootView, id);
            if (routes == null) {
                break missingId;
            }

            id = R.id.addRouteButton;
            MaterialButton addRouteButton = ViewBindings.findChildViewById(rootView, id);
            if (addRouteButton == null) {
                break missingId;
            }

            id = R.id.poiList;
            RecyclerView poiList = ViewBindings.findChildViewById(rootView, id);
            if (poiList == null) {
                break missingId;
            }

            // All fourteen children exist at this point. The root must still be a LinearLayout, or
            // the cast throws ClassCastException.
            return new DialogTileProviderBinding((LinearLayout) rootView, tabs, tabLastSeparator, tabLastSpace, cardViewContainer, providersContainer, providers, addProviderButton, routesContainer, routesTitle, routesTitleNone, routesInfo, routes, addRouteButton, poiList);
        }
        // Reached only through a break from the block above. The resolved name makes the exception
        // message point at the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
