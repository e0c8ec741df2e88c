/*
 * Binds the full-screen route layout to sixteen typed child views plus its FrameLayout root, so
 * callers use fields instead of lookups. inflate creates the view tree and hands its root to bind.
 * bind looks up every child in a fixed order, stops at the first one it cannot find, and turns
 * that ID into an exception message. A binding is only built once all sixteen lookups succeed.
 * Fields are final and set once, so a binding stays tied to the view tree it was built from.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.mapbox.maps.MapView;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.CompassView;
import com.welrebex.android.ui.common.widget.ElevationProfile;
import com.welrebex.android.ui.common.widget.LaneTypesLegend;

/**
 * layout/fragment_route_fullscreen.xml: the route's full-screen map, its profile and lane types.
 */
public final class FragmentRouteFullscreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final ImageView mapCapture;

    @NonNull
    public final CompassView compass;

    @NonNull
    public final MaterialButton fullscreenButton;

    @NonNull
    public final LinearLayout footer;

    @NonNull
    public final MaterialButton tileProviderButton;

    @NonNull
    public final MaterialButton toggleButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView unitText;

    @NonNull
    public final ElevationProfile profile;

    @NonNull
    public final TextView laneType;

    @NonNull
    public final LinearLayout lanesInfoContainer;

    @NonNull
    public final LaneTypesLegend laneLegend;

    @NonNull
    public final MaterialButton secondaryButton;

    /**
     * The constructor is private, so bind is the only way to build an instance. Its arguments are
     * stored without further checks, relying on the null tests in bind.
     */
    private FragmentRouteFullscreenBinding(@NonNull FrameLayout rootView, @NonNull MapView mapView, @NonNull ImageView mapCapture, @NonNull CompassView compass, @NonNull MaterialButton fullscreenButton, @NonNull LinearLayout footer, @NonNull MaterialButton tileProviderButton, @NonNull MaterialButton toggleButton, @NonNull TextView titleText, @NonNull TextView statusText, @NonNull TextView valueText, @NonNull TextView unitText, @NonNull ElevationProfile profile, @NonNull TextView laneType, @NonNull LinearLayout lanesInfoContainer, @NonNull LaneTypesLegend laneLegend, @NonNull MaterialButton secondaryButton) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.mapCapture = mapCapture;
        this.compass = compass;
        this.fullscreenButton = fullscreenButton;
        this.footer = footer;
        this.tileProviderButton = tileProviderButton;
        this.toggleButton = toggleButton;
        this.titleText = titleText;
        this.statusText = statusText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.profile = profile;
        this.laneType = laneType;
        this.lanesInfoContainer = lanesInfoContainer;
        this.laneLegend = laneLegend;
        this.secondaryButton = secondaryButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same root object that bind received, as cast there.
        return rootView;
    }

    @NonNull
    public static FragmentRouteFullscreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the returned view is the layout's root and not the
        // parent; bind must search from that root.
        View root = inflater.inflate(R.layout.fragment_route_fullscreen, parent, false);
        if (attachToParent) {
            // A true flag requires a non-null parent, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRouteFullscreenBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so the code after it can still read the last ID
        // tried.
        int id;
        // Any break jumps past the return to the throw below, so reaching the constructor call
        // means all sixteen views were found.
        missingId: {
            // Lookups run in this order and the first absent view ends the search. If both compass
            // and footer are absent, only compass is reported.
            id = R.id.mapView;
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = R.id.mapCapture;
            ImageView mapCapture = ViewBindings.findChildViewById(rootView, id);
            if (mapCapture == null) {
                break missingId;
            }

            id = R.id.compass;
            CompassView compass = ViewBindings.findChildViewById(rootView, id);
            if (compass == null) {
                break missingId;
            }

            id = R.id.fullscreenButton;
            MaterialButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenButton == null) {
                break missingId;
            }

            id = R.id.footer;
            LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.tileProviderButton;
            MaterialButton tileProviderButton = ViewBindings.findChildViewById(rootView, id);
            if (tileProviderButton == null) {
                break missingId;
            }

            id = R.id.toggleButton;
            MaterialButton toggleButton = ViewBindings.findChildViewById(rootView, id);
            if (toggleButton == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.unitText;
            TextView unitText = ViewBindings.findChildViewById(rootView, id);
            if (unitText == null) {
                break missingId;
            }

            id = R.id.profile;
            // Custom widgets are found by ID like the platform views. The assignment casts to the
            // declared type, so a view of another class under this ID fails here with
            // ClassCastException.
            ElevationProfile profile = ViewBindings.findChildViewById(rootView, id);
            if (profile == null) {
                break missingId;
            }

            id = R.id.laneType;
            TextView laneType = ViewBindings.findChildViewById(rootView, id);
            if (laneType == null) {
                break missingId;
            }

            id = R.id.lanesInfoContainer;
            LinearLayout lanesInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (lanesInfoContainer == null) {
                break missingId;
            }

            id = R.id.laneLegend;
            LaneTypesLegend laneLegend = ViewBindings.findChildViewById(rootView, id);
            if (laneLegend == null) {
                break missingId;
            }

            id = R.id.secondaryButton;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the view passed in is not a FrameLayout,
            // even when every child was found.
            return new FragmentRouteFullscreenBinding((FrameLayout) rootView, mapView, mapCapture, compass, fullscreenButton, footer, tileProviderButton, toggleButton, titleText, statusText, valueText, unitText, profile, laneType, lanesInfoContainer, laneLegend, secondaryButton);
        }
        // getResourceName turns the integer ID into a readable name for the message. It throws
        // Resources.NotFoundException instead if the ID is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null keeps the @NonNull return true, so callers never
        // receive a partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
