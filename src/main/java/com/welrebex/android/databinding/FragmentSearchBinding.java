/*
 * Holds the sixteen child views of the search screen, from the map to the bottom bar, together
 * with their common root. bind looks each one up by id in field order, stops at the first that is
 * absent and throws with its name. Only when all are found does it cast the root and build the
 * holder, whose fields then stay fixed. Its ids are read from ViewIds.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.mapbox.maps.MapView;
import com.welrebex.android.ui.common.widget.HeaderSearchLayout;
import com.welrebex.android.ui.common.widget.MainNavigation;

import app.resources.ViewIds;

/** The views of the search screen (layout fragment_search) that SearchFragment uses. */
public final class FragmentSearchBinding implements ViewBinding {
    /**
     * The view given to bind, cast to ConstraintLayout; getRoot returns it, and every other field
     * is a view found beneath it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final ImageView mapCapture;

    /**
     * Typed as plain View, so any kind of view carrying this id is accepted.
     */
    @NonNull
    public final View mapOverlay;

    @NonNull
    public final HeaderSearchLayout headerSearch;

    @NonNull
    public final ConstraintLayout buttonsLayout;

    @NonNull
    public final MaterialButton tileProviderButton;

    @NonNull
    public final MaterialButton myLocationButton;

    @NonNull
    public final MaterialButton searchAreaButton;

    @NonNull
    public final MaterialButton listToggleButton;

    @NonNull
    public final FrameLayout horizontalListContainer;

    @NonNull
    public final RecyclerView recyclerViewHorizontal;

    @NonNull
    public final TextView emptyStateHorizontal;

    @NonNull
    public final FrameLayout verticalListContainer;

    @NonNull
    public final RecyclerView recyclerViewVertical;

    @NonNull
    public final TextView emptyStateVertical;

    @NonNull
    public final MainNavigation bottomBar;

    /**
     * Parameter order must match the call in bind. Several parameters share a type (four
     * MaterialButtons, two FrameLayouts, two RecyclerViews, two TextViews), so swapping two of
     * them still compiles but points fields at the wrong views.
     */
    private FragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull MapView mapView, @NonNull ImageView mapCapture, @NonNull View mapOverlay, @NonNull HeaderSearchLayout headerSearch, @NonNull ConstraintLayout buttonsLayout, @NonNull MaterialButton tileProviderButton, @NonNull MaterialButton myLocationButton, @NonNull MaterialButton searchAreaButton, @NonNull MaterialButton listToggleButton, @NonNull FrameLayout horizontalListContainer, @NonNull RecyclerView recyclerViewHorizontal, @NonNull TextView emptyStateHorizontal, @NonNull FrameLayout verticalListContainer, @NonNull RecyclerView recyclerViewVertical, @NonNull TextView emptyStateVertical, @NonNull MainNavigation bottomBar) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.mapCapture = mapCapture;
        this.mapOverlay = mapOverlay;
        this.headerSearch = headerSearch;
        this.buttonsLayout = buttonsLayout;
        this.tileProviderButton = tileProviderButton;
        this.myLocationButton = myLocationButton;
        this.searchAreaButton = searchAreaButton;
        this.listToggleButton = listToggleButton;
        this.horizontalListContainer = horizontalListContainer;
        this.recyclerViewHorizontal = recyclerViewHorizontal;
        this.emptyStateHorizontal = emptyStateHorizontal;
        this.verticalListContainer = verticalListContainer;
        this.recyclerViewVertical = recyclerViewVertical;
        this.emptyStateVertical = emptyStateVertical;
        this.bottomBar = bottomBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchBinding bind(@NonNull View rootView) {
        int id;
        // Each step writes id before its lookup, so a break leaves id on the view that was not
        // found and skips the later lookups. For example, a layout lacking searchAreaButton gets
        // through the first seven lookups, and the message names searchAreaButton.
        missingId: {
            id = ViewIds.mapView;
            // findChildViewById searches the views below rootView, not rootView itself, and
            // returns null when none has the id. Assigning the result to MapView casts it, so a
            // view of another type with this id throws ClassCastException rather than reaching the
            // break.
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = ViewIds.mapCapture;
            ImageView mapCapture = ViewBindings.findChildViewById(rootView, id);
            if (mapCapture == null) {
                break missingId;
            }

            id = ViewIds.mapOverlay;
            View mapOverlay = ViewBindings.findChildViewById(rootView, id);
            if (mapOverlay == null) {
                break missingId;
            }

            id = ViewIds.headerSearch;
            HeaderSearchLayout headerSearch = ViewBindings.findChildViewById(rootView, id);
            if (headerSearch == null) {
                break missingId;
            }

            id = ViewIds.buttonsLayout;
            ConstraintLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = ViewIds.tileProviderButton;
            MaterialButton tileProviderButton = ViewBindings.findChildViewById(rootView, id);
            if (tileProviderButton == null) {
                break missingId;
            }

            id = ViewIds.myLocationButton;
            MaterialButton myLocationButton = ViewBindings.findChildViewById(rootView, id);
            if (myLocationButton == null) {
                break missingId;
            }

            id = ViewIds.searchAreaButton;
            MaterialButton searchAreaButton = ViewBindings.findChildViewById(rootView, id);
            if (searchAreaButton == null) {
                break missingId;
            }

            id = ViewIds.listToggleButton;
            MaterialButton listToggleButton = ViewBindings.findChildViewById(rootView, id);
            if (listToggleButton == null) {
                break missingId;
            }

            id = ViewIds.horizontalListContainer;
            FrameLayout horizontalListContainer = ViewBindings.findChildViewById(rootView, id);
            if (horizontalListContainer == null) {
                break missingId;
            }

            id = ViewIds.recyclerViewHorizontal;
            // Nested views such as this list are looked up from the root, not from a container,
            // because the search covers the whole tree beneath the root.
            RecyclerView recyclerViewHorizontal = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewHorizontal == null) {
                break missingId;
            }

            id = ViewIds.emptyStateHorizontal;
            TextView emptyStateHorizontal = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateHorizontal == null) {
                break missingId;
            }

            id = ViewIds.verticalListContainer;
            FrameLayout verticalListContainer = ViewBindings.findChildViewById(rootView, id);
            if (verticalListContainer == null) {
                break missingId;
            }

            id = ViewIds.recyclerViewVertical;
            RecyclerView recyclerViewVertical = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewVertical == null) {
                break missingId;
            }

            id = ViewIds.emptyStateVertical;
            TextView emptyStateVertical = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateVertical == null) {
                break missingId;
            }

            id = ViewIds.bottomBar;
            MainNavigation bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            // The root is cast only after all sixteen lookups succeed, so a root of another type
            // throws ClassCastException only when every id was found.
            return new FragmentSearchBinding((ConstraintLayout) rootView, mapView, mapCapture, mapOverlay, headerSearch, buttonsLayout, tileProviderButton, myLocationButton, searchAreaButton, listToggleButton, horizontalListContainer, recyclerViewHorizontal, emptyStateHorizontal, verticalListContainer, recyclerViewVertical, emptyStateVertical, bottomBar);
        }
        // getResourceName turns the int id into its full package:type/entry name for the message.
        // If the id has no resource entry, it throws Resources.NotFoundException, which then takes
        // the place of the exception below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
