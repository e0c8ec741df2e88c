/*
 * Binds the route map screen layout below a ConstraintLayout root: a map view, a compass, an
 * elevation profile, a lane-type legend, a card, two nested constraint layouts, a flow helper, an
 * image, a linear layout, five text views and four buttons. bind resolves these nineteen views in
 * one fixed sequence that matches the constructor's parameter order. It stops at the first missing
 * view and reports it by resource name through a NullPointerException. The lookups do not depend
 * on one another, so reordering them changes only which ID is reported when several are missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mapbox.maps.MapView;
import com.welrebex.android.ui.common.widget.CompassView;
import com.welrebex.android.ui.common.widget.ElevationProfile;
import com.welrebex.android.ui.common.widget.LaneTypesLegend;

public final class RouteMapBinding implements ViewBinding {
    public final MaterialButton actionButton;
    public final MaterialCardView card;
    /**
     * contentLayout and footerLayout are both ConstraintLayouts found below the root, separate
     * from the root that getRoot returns.
     */
    public final ConstraintLayout contentLayout;
    public final CompassView compass;
    public final ElevationProfile elevationProfile;
    public final ConstraintLayout footerLayout;
    /**
     * Flow is a ConstraintLayout helper; it is found by ID like any other view among the root's
     * descendants.
     */
    public final Flow flow;
    /**
     * Typed as LaneTypesLegend although its ID is map_event_legend; a view with that ID but of
     * another class fails with ClassCastException at the assignment.
     */
    public final LaneTypesLegend mapEventLegend;

    public final ImageView imageView;

    public final LinearLayout linearLayout;

    /**
     * Only the reference is held; this binding makes none of the map view's own lifecycle calls.
     */
    public final MapView mapView;

    public final MaterialButton primaryButton;
    /**
     * The root as cast in bind; getRoot returns it with the ConstraintLayout type.
     */
    private final ConstraintLayout rootView;

    public final MaterialButton secondaryButton;

    public final MaterialButton tertiaryButton;

    /**
     * textView through textView5 map in order to text_view and text_view_2 through text_view_5.
     */
    public final TextView textView;

    public final TextView textView2;

    public final TextView textView3;

    public final TextView textView4;

    public final TextView textView5;

    /**
     * Parameters arrive in lookup order and each is stored once in its final field; no checks are
     * made here because bind passes only views that were found.
     */
    private RouteMapBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull CompassView compass,
            @NonNull Flow flow,
            @NonNull ConstraintLayout contentLayout,
            @NonNull MaterialCardView card,
            @NonNull TextView textView,
            @NonNull TextView textView2,
            @NonNull TextView textView3,
            @NonNull ConstraintLayout footerLayout,
            @NonNull MaterialButton actionButton,
            @NonNull TextView textView4,
            @NonNull MaterialButton primaryButton,
            @NonNull LinearLayout linearLayout,
            @NonNull LaneTypesLegend mapEventLegend,
            @NonNull ImageView imageView,
            @NonNull MapView mapView,
            @NonNull ElevationProfile elevationProfile,
            @NonNull MaterialButton secondaryButton,
            @NonNull TextView textView5,
            @NonNull MaterialButton tertiaryButton) {
        this.rootView = rootView;
        this.compass = compass;
        this.flow = flow;
        this.contentLayout = contentLayout;
        this.card = card;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.footerLayout = footerLayout;
        this.actionButton = actionButton;
        this.textView4 = textView4;
        this.primaryButton = primaryButton;
        this.linearLayout = linearLayout;
        this.mapEventLegend = mapEventLegend;
        this.imageView = imageView;
        this.mapView = mapView;
        this.elevationProfile = elevationProfile;
        this.secondaryButton = secondaryButton;
        this.textView5 = textView5;
        this.tertiaryButton = tertiaryButton;
    }

    @NonNull
    public static RouteMapBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // Example: if everything up to the action button exists but text_view_4 does not, nine
        // lookups succeed, id is ViewIds.text_view_4 at the break, and the nine views after it,
        // from the primary button to the tertiary button, are never searched.
        missingId:
        {
            id = ViewIds.compass;
            CompassView compass = ViewBindings.findChildViewById(rootView, id);
            if (compass == null) {
                break missingId;
            }

            id = ViewIds.flow;
            Flow flow = ViewBindings.findChildViewById(rootView, id);
            if (flow == null) {
                break missingId;
            }

            id = ViewIds.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = ViewIds.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = ViewIds.text_view_2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = ViewIds.text_view_3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = ViewIds.footer_layout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.action_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.text_view_4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = ViewIds.primary_button;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ViewIds.linear_layout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = ViewIds.map_event_legend;
            LaneTypesLegend mapEventLegend = ViewBindings.findChildViewById(rootView, id);
            if (mapEventLegend == null) {
                break missingId;
            }

            id = ViewIds.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.map_view;
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = ViewIds.elevation_profile;
            ElevationProfile elevationProfile = ViewBindings.findChildViewById(rootView, id);
            if (elevationProfile == null) {
                break missingId;
            }

            id = ViewIds.secondary_button;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = ViewIds.text_view_5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = ViewIds.tertiary_button;
            MaterialButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
            if (tertiaryButton == null) {
                break missingId;
            }

            // Argument order must stay in step with the constructor parameters. Several arguments
            // share a type (five TextViews, four MaterialButtons, two ConstraintLayouts), so a
            // swap still compiles but assigns the wrong view.
            return new RouteMapBinding((ConstraintLayout) rootView, compass, flow,
                    contentLayout, card, textView, textView2, textView3, footerLayout,
                    actionButton, textView4, primaryButton, linearLayout, mapEventLegend,
                    imageView, mapView, elevationProfile, secondaryButton, textView5,
                    tertiaryButton);
        }
        // Reached only through a break; id is the first ID in the sequence whose lookup returned
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
