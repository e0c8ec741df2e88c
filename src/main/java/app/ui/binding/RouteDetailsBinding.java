/*
 * Binds eight required children of a ConstraintLayout-rooted layout, including three RouteDataView
 * widgets, an elevation profile and a lane types legend. inflate builds the layout from
 * LayoutIds.routeDetails and hands the root to bind. bind can also be called on a view inflated
 * elsewhere. It checks each id in a fixed order and throws with the first missing id's resource
 * name; once every view is found, it passes them all to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.CornerNumber;
import com.welrebex.android.ui.common.widget.ElevationProfile;
import com.welrebex.android.ui.common.widget.LaneTypesLegend;
import com.welrebex.android.ui.common.widget.RouteDataView;

public final class RouteDetailsBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton button;
    @NonNull
    public final CornerNumber cornerNumber;
    @NonNull
    public final ElevationProfile elevationProfile;
    @NonNull
    public final LaneTypesLegend laneTypesLegend;
    @NonNull
    public final LinearLayout layout;
    @NonNull
    public final RouteDataView routeDataOne;
    @NonNull
    public final RouteDataView routeDataThree;
    @NonNull
    public final RouteDataView routeDataTwo;

    /**
     * Parameter order differs from lookup order, and the three RouteDataView parameters come as
     * one, three, two. Because they share a type, a mix-up still compiles but binds the wrong
     * views to the fields.
     */
    private RouteDetailsBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton button, @NonNull CornerNumber cornerNumber,
            @NonNull ElevationProfile elevationProfile, @NonNull LaneTypesLegend laneTypesLegend,
            @NonNull LinearLayout layout, @NonNull RouteDataView routeDataOne,
            @NonNull RouteDataView routeDataThree, @NonNull RouteDataView routeDataTwo) {
        this.rootView = rootView;
        this.button = button;
        this.cornerNumber = cornerNumber;
        this.elevationProfile = elevationProfile;
        this.laneTypesLegend = laneTypesLegend;
        this.layout = layout;
        this.routeDataOne = routeDataOne;
        this.routeDataThree = routeDataThree;
        this.routeDataTwo = routeDataTwo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There is no single-argument overload here, so callers always state the parent and whether to
     * attach.
     */
    @NonNull
    public static RouteDetailsBinding inflate(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater apply the parent's layout params to the root, while
        // attachToRoot false makes it return the root itself. parent must be non-null whenever
        // attachToParent is true, since addView is called on it directly.
        View root = inflater.inflate(LayoutIds.routeDetails, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any addView. A layout missing a child therefore throws only after
        // its root has already been added to parent.
        return bind(root);
    }

    @NonNull
    public static RouteDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // cornerNumber is checked first. The button and layout, though early constructor
            // arguments, are checked sixth and seventh.
            id = ViewIds.cornerNumber;
            CornerNumber cornerNumber = ViewBindings.findChildViewById(rootView, id);
            if (cornerNumber == null) {
                break missingId;
            }

            id = ViewIds.routeDataOne;
            // Each result is cast to its declared type at assignment. A routeData id held by
            // another view class throws ClassCastException rather than breaking out.
            RouteDataView routeDataOne = ViewBindings.findChildViewById(rootView, id);
            if (routeDataOne == null) {
                break missingId;
            }

            id = ViewIds.routeDataTwo;
            RouteDataView routeDataTwo = ViewBindings.findChildViewById(rootView, id);
            if (routeDataTwo == null) {
                break missingId;
            }

            id = ViewIds.routeDataThree;
            RouteDataView routeDataThree = ViewBindings.findChildViewById(rootView, id);
            if (routeDataThree == null) {
                break missingId;
            }

            id = ViewIds.elevationProfile;
            ElevationProfile elevationProfile = ViewBindings.findChildViewById(rootView, id);
            if (elevationProfile == null) {
                break missingId;
            }

            id = ViewIds.routeDetailsButton;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ViewIds.routeDetailsLayout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = ViewIds.laneTypesLegend;
            LaneTypesLegend laneTypesLegend = ViewBindings.findChildViewById(rootView, id);
            if (laneTypesLegend == null) {
                break missingId;
            }

            return new RouteDetailsBinding((ConstraintLayout) rootView, button, cornerNumber,
                    elevationProfile, laneTypesLegend, layout, routeDataOne, routeDataThree,
                    routeDataTwo);
        }
        // Only reached through a break. For example, a layout lacking the legend passes all seven
        // earlier checks and reports ViewIds.laneTypesLegend by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
