/*
 * Binds a FrameLayout root and thirty-eight views found under it: a scroll view, a Mapbox MapView
 * and image views, an information card, a shimmer loading container with placeholders, a loaded
 * container with date, locality, chip, route data, elevation, lane type, tester and description
 * views. inflate builds the layout from R.layout.fragment_route_details and hands its root to
 * bind. bind looks up every view by id in declaration order and throws at the first absent one, so
 * a returned binding has all fields set.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.mapbox.maps.MapView;
import com.welrebex.android.ui.common.widget.ElevationProfile;
import com.welrebex.android.ui.common.widget.InformationCard;
import com.welrebex.android.ui.common.widget.LaneTypesLegend;
import com.welrebex.android.ui.common.widget.LaneTypesProfile;
import com.welrebex.android.ui.common.widget.RouteDataView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The overview tab of the route details: a map of the route, its data, profile, lane types and description.
 */
public final class FragmentRouteDetailsBinding implements ViewBinding {
    /**
     * The view bind was called on, cast to FrameLayout; getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * The binding only stores this MapView reference, so starting, stopping and destroying the map
     * are handled by whoever owns the binding.
     */
    @NonNull
    public final MapView mapView;

    @NonNull
    public final ImageView mapCapture;

    @NonNull
    public final ImageView sponsorLogo;

    /**
     * Typed only as View, so any view class with this id passes bind; code that needs a Button
     * must cast it.
     */
    @NonNull
    public final View actionButton;

    /**
     * InformationCard comes from this app's widget package. bind requires it like every other
     * view, so it must be in the layout even when it is hidden, because lookups by id also find
     * views that are not visible.
     */
    @NonNull
    public final InformationCard inaccessibleInfo;

    /**
     * containerLoading and containerLoaded are separate fields, a ShimmerFrameLayout and a
     * LinearLayout; the binding itself never changes their visibility.
     */
    @NonNull
    public final ShimmerFrameLayout containerLoading;

    /**
     * These three placeholders are typed as plain View, so they may be any view class in the
     * layout as long as the id matches.
     */
    @NonNull
    public final View dateLoadingCard;

    @NonNull
    public final View localityLoadingCard;

    @NonNull
    public final View chipGroup2LoadingCard;

    @NonNull
    public final LinearLayout containerLoaded;

    @NonNull
    public final LinearLayout dateContainer;

    @NonNull
    public final TextView createdAtText;

    @NonNull
    public final LinearLayout localityContainer;

    @NonNull
    public final TextView localityStart;

    @NonNull
    public final ImageView fromToIcon;

    @NonNull
    public final TextView localityEnd;

    /**
     * activityChip and chipGroup are found independently, so the chip is reached directly even
     * when it is a child of the group.
     */
    @NonNull
    public final Chip activityChip;

    @NonNull
    public final ChipGroup chipGroup;

    /**
     * followRouteButton is a Button, while moreDetailsButton and laneTypesShowOnMapButton below
     * are TextViews despite their names, so they expose only TextView methods.
     */
    @NonNull
    public final Button followRouteButton;

    @NonNull
    public final RouteDataView routeDataFirst;

    @NonNull
    public final RouteDataView routeDataSecond;

    @NonNull
    public final RouteDataView routeDataThird;

    /**
     * Unlike the three RouteDataView fields before it, routeDataFourth is an ElevationProfile, so
     * code that handles the four together must not treat it as a RouteDataView.
     */
    @NonNull
    public final ElevationProfile routeDataFourth;

    @NonNull
    public final TextView moreDetailsButton;

    @NonNull
    public final LinearLayout laneTypesContainer;

    @NonNull
    public final LaneTypesProfile laneTypesProfile;

    @NonNull
    public final LaneTypesLegend laneTypesLegend;

    @NonNull
    public final TextView laneTypesShowOnMapButton;

    @NonNull
    public final LinearLayout testedDateContainer;

    @NonNull
    public final ImageView testedByUserIcon;

    @NonNull
    public final TextView testedByUserTitle;

    @NonNull
    public final TextView testedByUserSubtitle;

    /**
     * createdAtText2 is a separate TextView from createdAtText, with its own id, so setting one
     * leaves the other unchanged.
     */
    @NonNull
    public final TextView createdAtText2;

    @NonNull
    public final TextView descriptionLabel;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView tags;

    /**
     * Only stores the references it receives and checks nothing, since bind has already rejected
     * any null view.
     */
    private FragmentRouteDetailsBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView scrollView, @NonNull LinearLayout contentLayout, @NonNull MapView mapView, @NonNull ImageView mapCapture, @NonNull ImageView sponsorLogo, @NonNull View actionButton, @NonNull InformationCard inaccessibleInfo, @NonNull ShimmerFrameLayout containerLoading, @NonNull View dateLoadingCard, @NonNull View localityLoadingCard, @NonNull View chipGroup2LoadingCard, @NonNull LinearLayout containerLoaded, @NonNull LinearLayout dateContainer, @NonNull TextView createdAtText, @NonNull LinearLayout localityContainer, @NonNull TextView localityStart, @NonNull ImageView fromToIcon, @NonNull TextView localityEnd, @NonNull Chip activityChip, @NonNull ChipGroup chipGroup, @NonNull Button followRouteButton, @NonNull RouteDataView routeDataFirst, @NonNull RouteDataView routeDataSecond, @NonNull RouteDataView routeDataThird, @NonNull ElevationProfile routeDataFourth, @NonNull TextView moreDetailsButton, @NonNull LinearLayout laneTypesContainer, @NonNull LaneTypesProfile laneTypesProfile, @NonNull LaneTypesLegend laneTypesLegend, @NonNull TextView laneTypesShowOnMapButton, @NonNull LinearLayout testedDateContainer, @NonNull ImageView testedByUserIcon, @NonNull TextView testedByUserTitle, @NonNull TextView testedByUserSubtitle, @NonNull TextView createdAtText2, @NonNull TextView descriptionLabel, @NonNull TextView description, @NonNull TextView tags) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.mapView = mapView;
        this.mapCapture = mapCapture;
        this.sponsorLogo = sponsorLogo;
        this.actionButton = actionButton;
        this.inaccessibleInfo = inaccessibleInfo;
        this.containerLoading = containerLoading;
        this.dateLoadingCard = dateLoadingCard;
        this.localityLoadingCard = localityLoadingCard;
        this.chipGroup2LoadingCard = chipGroup2LoadingCard;
        this.containerLoaded = containerLoaded;
        this.dateContainer = dateContainer;
        this.createdAtText = createdAtText;
        this.localityContainer = localityContainer;
        this.localityStart = localityStart;
        this.fromToIcon = fromToIcon;
        this.localityEnd = localityEnd;
        this.activityChip = activityChip;
        this.chipGroup = chipGroup;
        this.followRouteButton = followRouteButton;
        this.routeDataFirst = routeDataFirst;
        this.routeDataSecond = routeDataSecond;
        this.routeDataThird = routeDataThird;
        this.routeDataFourth = routeDataFourth;
        this.moreDetailsButton = moreDetailsButton;
        this.laneTypesContainer = laneTypesContainer;
        this.laneTypesProfile = laneTypesProfile;
        this.laneTypesLegend = laneTypesLegend;
        this.laneTypesShowOnMapButton = laneTypesShowOnMapButton;
        this.testedDateContainer = testedDateContainer;
        this.testedByUserIcon = testedByUserIcon;
        this.testedByUserTitle = testedByUserTitle;
        this.testedByUserSubtitle = testedByUserSubtitle;
        this.createdAtText2 = createdAtText2;
        this.descriptionLabel = descriptionLabel;
        this.description = description;
        this.tags = tags;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent is used only so the inflater can build layout params for the new FrameLayout, which
     * addView then attaches when attachToParent is true. A true flag therefore needs a non-null
     * parent.
     */
    @NonNull
    public static FragmentRouteDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, this returns the inflated root rather than parent, and bind
        // relies on receiving that root.
        View root = inflater.inflate(R.layout.fragment_route_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the newly inflated root, so getRoot returns that FrameLayout whether or not
        // it was attached to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentRouteDetailsBinding bind(@NonNull View rootView) {
        int id;
        // Each of the thirty-eight steps sets id, looks the view up among the descendants of
        // rootView and breaks on null, so id names the first absent view. For example, if
        // scrollView and contentLayout are present but the map is not, the exception text ends
        // with ":id/mapView".
        missingId: {
            id = R.id.scrollView;
            // findChildViewById returns a generic view that is cast at this assignment, so a view
            // with the right id but another class throws ClassCastException here rather than the
            // missing-view NullPointerException.
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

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

            id = R.id.sponsorLogo;
            ImageView sponsorLogo = ViewBindings.findChildViewById(rootView, id);
            if (sponsorLogo == null) {
                break missingId;
            }

            id = R.id.actionButton;
            // Because this result is assigned to a View variable, the lookup accepts any class;
            // the typed lookups that follow, such as the InformationCard, still enforce their
            // classes.
            View actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.inaccessibleInfo;
            InformationCard inaccessibleInfo = ViewBindings.findChildViewById(rootView, id);
            if (inaccessibleInfo == null) {
                break missingId;
            }

            // From here the loading views are checked first, then containerLoaded and the views
            // after it, in the same order as the fields.
            id = R.id.containerLoading;
            ShimmerFrameLayout containerLoading = ViewBindings.findChildViewById(rootView, id);
            if (containerLoading == null) {
                break missingId;
            }

            id = R.id.dateLoadingCard;
            View dateLoadingCard = ViewBindings.findChildViewById(rootView, id);
            if (dateLoadingCard == null) {
                break missingId;
            }

            id = R.id.localityLoadingCard;
            View localityLoadingCard = ViewBindings.findChildViewById(rootView, id);
            if (localityLoadingCard == null) {
                break missingId;
            }

            id = R.id.chipGroup2LoadingCard;
            View chipGroup2LoadingCard = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup2LoadingCard == null) {
                break missingId;
            }

            id = R.id.containerLoaded;
            LinearLayout containerLoaded = ViewBindings.findChildViewById(rootView, id);
            // containerLoaded is checked after the three placeholders; if it is absent, the error
            // names containerLoaded even though every loading view was found.
            if (containerLoaded == null) {
                break missingId;
            }

            id = R.id.dateContainer;
            LinearLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
            if (dateContainer == null) {
                break missingId;
            }

            id = R.id.createdAtText;
            TextView createdAtText = ViewBindings.findChildViewById(rootView, id);
            if (createdAtText == null) {
                break missingId;
            }

            id = R.id.localityContainer;
            LinearLayout localityContainer = ViewBindings.findChildViewById(rootView, id);
            if (localityContainer == null) {
                break missingId;
            }

            id = R.id.localityStart;
            TextView localityStart = ViewBindings.findChildViewById(rootView, id);
            if (localityStart == null) {
                break missingId;
            }

            id = R.id.fromToIcon;
            ImageView fromToIcon = ViewBindings.findChildViewById(rootView, id);
            if (fromToIcon == null) {
                break missingId;
            }

            id = R.id.localityEnd;
            TextView localityEnd = ViewBindings.findChildViewById(rootView, id);
            if (localityEnd == null) {
                break missingId;
            }

            id = R.id.activityChip;
            Chip activityChip = ViewBindings.findChildViewById(rootView, id);
            if (activityChip == null) {
                break missingId;
            }

            id = R.id.chipGroup;
            ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup == null) {
                break missingId;
            }

            id = R.id.followRouteButton;
            Button followRouteButton = ViewBindings.findChildViewById(rootView, id);
            if (followRouteButton == null) {
                break missingId;
            }

            // The four route data slots are looked up in order. The fourth is cast to
            // ElevationProfile, so a RouteDataView with id routeDataFourth fails bind with
            // ClassCastException.
            id = R.id.routeDataFirst;
            RouteDataView routeDataFirst = ViewBindings.findChildViewById(rootView, id);
            if (routeDataFirst == null) {
                break missingId;
            }

            id = R.id.routeDataSecond;
            RouteDataView routeDataSecond = ViewBindings.findChildViewById(rootView, id);
            if (routeDataSecond == null) {
                break missingId;
            }

            id = R.id.routeDataThird;
            RouteDataView routeDataThird = ViewBindings.findChildViewById(rootView, id);
            if (routeDataThird == null) {
                break missingId;
            }

            id = R.id.routeDataFourth;
            ElevationProfile routeDataFourth = ViewBindings.findChildViewById(rootView, id);
            if (routeDataFourth == null) {
                break missingId;
            }

            id = R.id.moreDetailsButton;
            TextView moreDetailsButton = ViewBindings.findChildViewById(rootView, id);
            if (moreDetailsButton == null) {
                break missingId;
            }

            id = R.id.laneTypesContainer;
            LinearLayout laneTypesContainer = ViewBindings.findChildViewById(rootView, id);
            if (laneTypesContainer == null) {
                break missingId;
            }

            // laneTypesProfile and laneTypesLegend are this app's widget classes, and the cast at
            // each assignment requires those classes or their subclasses.
            id = R.id.laneTypesProfile;
            LaneTypesProfile laneTypesProfile = ViewBindings.findChildViewById(rootView, id);
            if (laneTypesProfile == null) {
                break missingId;
            }

            id = R.id.laneTypesLegend;
            LaneTypesLegend laneTypesLegend = ViewBindings.findChildViewById(rootView, id);
            if (laneTypesLegend == null) {
                break missingId;
            }

            id = R.id.laneTypesShowOnMapButton;
            TextView laneTypesShowOnMapButton = ViewBindings.findChildViewById(rootView, id);
            if (laneTypesShowOnMapButton == null) {
                break missingId;
            }

            // The four tested-by views follow. All of them are required, so a layout variant
            // without them cannot be bound by this class.
            id = R.id.testedDateContainer;
            LinearLayout testedDateContainer = ViewBindings.findChildViewById(rootView, id);
            if (testedDateContainer == null) {
                break missingId;
            }

            id = R.id.testedByUserIcon;
            ImageView testedByUserIcon = ViewBindings.findChildViewById(rootView, id);
            if (testedByUserIcon == null) {
                break missingId;
            }

            id = R.id.testedByUserTitle;
            TextView testedByUserTitle = ViewBindings.findChildViewById(rootView, id);
            if (testedByUserTitle == null) {
                break missingId;
            }

            id = R.id.testedByUserSubtitle;
            TextView testedByUserSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (testedByUserSubtitle == null) {
                break missingId;
            }

            // createdAtText2 gets its own lookup, separate from createdAtText, so both ids must
            // exist in the layout.
            id = R.id.createdAtText2;
            TextView createdAtText2 = ViewBindings.findChildViewById(rootView, id);
            if (createdAtText2 == null) {
                break missingId;
            }

            id = R.id.descriptionLabel;
            TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            // tags is the last lookup; reaching the constructor below means all thirty-eight
            // lookups returned non-null.
            id = R.id.tags;
            TextView tags = ViewBindings.findChildViewById(rootView, id);
            if (tags == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order, which matches the lookup
            // order. Adding a view means adding a field, a parameter, an assignment, a lookup step
            // and an argument at matching positions; many parameters share a type, so a swapped
            // pair would still compile.
            return new FragmentRouteDetailsBinding((FrameLayout) rootView, scrollView, contentLayout, mapView, mapCapture, sponsorLogo, actionButton, inaccessibleInfo, containerLoading, dateLoadingCard, localityLoadingCard, chipGroup2LoadingCard, containerLoaded, dateContainer, createdAtText, localityContainer, localityStart, fromToIcon, localityEnd, activityChip, chipGroup, followRouteButton, routeDataFirst, routeDataSecond, routeDataThird, routeDataFourth, moreDetailsButton, laneTypesContainer, laneTypesProfile, laneTypesLegend, laneTypesShowOnMapButton, testedDateContainer, testedByUserIcon, testedByUserTitle, testedByUserSubtitle, createdAtText2, descriptionLabel, description, tags);
        }
        // getResourceName maps the numeric id to its "package:type/entry" name, and the
        // NullPointerException message joins that name to a fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
