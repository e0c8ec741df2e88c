/*
 * Binds the views of the main map layout, whose root is a ConstraintLayout: a map view and image,
 * a compass, an auto-recenter widget, many buttons, a recording header, a bottom navigation, two
 * barriers, a group and two plain views. bind casts the root and hands it to the private
 * constructor, which fills each field through the helper required. required searches with
 * ViewBindings.findChildViewById and throws at once when a view is absent. The fields are filled
 * in the order written, so the first missing view in that order is the one reported.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.mapbox.maps.MapView;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.CompassView;
import com.welrebex.android.ui.common.widget.MainNavigation;
import com.welrebex.android.ui.main.map.widget.MapAutoRecenter;
import com.welrebex.android.ui.main.map.widget.RecordingHeader;

/**
 * The home map: the map with its buttons, the recording header and controls, the bottom navigation.
 */
public final class FragmentMapBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot; the cast that types it happens in bind, before any
     * child is searched.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MapAutoRecenter autoRecenter;

    @NonNull
    public final MaterialButton batteryButton;

    /**
     * A ConstraintLayout Barrier is not drawn; it positions itself from the views it references,
     * and bottomBarrier and topBarrier are kept here so code can reach them.
     */
    @NonNull
    public final Barrier bottomBarrier;

    /**
     * Custom navigation widget bound as found; any listener or selection is set outside this
     * binding.
     */
    @NonNull
    public final MainNavigation bottomNavigation;

    @NonNull
    public final CompassView compass;

    @NonNull
    public final MaterialButton downloadButton;

    @NonNull
    public final LinearLayout locationProvidersContainer;

    @NonNull
    public final ImageView mapCapture;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final MaterialButton myLocationButton;

    @NonNull
    public final MaterialButton photoButton;

    @NonNull
    public final MaterialButton poiButton;

    @NonNull
    public final MaterialButton recordPauseButton;

    @NonNull
    public final MaterialButton recordingFinishButton;

    @NonNull
    public final RecordingHeader recordingHeader;

    @NonNull
    public final MaterialButton recordingResumeButton;

    @NonNull
    public final MaterialButton settingsButton;

    @NonNull
    public final MaterialButton simulateCrashButton;

    @NonNull
    public final MaterialButton sosButton;

    /**
     * Typed as plain View, like systemStatusBar, so only View methods are available without a
     * cast.
     */
    @NonNull
    public final View systemNavigationBar;

    @NonNull
    public final View systemStatusBar;

    @NonNull
    public final MaterialButton tileProviderButton;

    @NonNull
    public final Barrier topBarrier;

    /**
     * A ConstraintLayout Group applies visibility and elevation changes to all the views it
     * references, so changing this one field can show or hide several controls at once.
     */
    @NonNull
    public final Group zoomGroup;

    @NonNull
    public final MaterialButton zoomInButton;

    @NonNull
    public final MaterialButton zoomOutButton;

    /**
     * Unlike most bindings, this one searches for the children itself, so constructing it can
     * throw. Each explicit cast checks the view's type and fails with ClassCastException when the
     * layout holds another kind of view under that id. For example, if both compass and zoomGroup
     * were missing, the error would name compass, because it is looked up first.
     */
    private FragmentMapBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.autoRecenter = (MapAutoRecenter) required(rootView, R.id.autoRecenter);
        this.batteryButton = (MaterialButton) required(rootView, R.id.batteryButton);
        this.bottomBarrier = (Barrier) required(rootView, R.id.bottomBarrier);
        this.bottomNavigation = (MainNavigation) required(rootView, R.id.bottomNavigation);
        this.compass = (CompassView) required(rootView, R.id.compass);
        this.downloadButton = (MaterialButton) required(rootView, R.id.downloadButton);
        this.locationProvidersContainer = (LinearLayout) required(rootView, R.id.locationProvidersContainer);
        this.mapCapture = (ImageView) required(rootView, R.id.mapCapture);
        this.mapView = (MapView) required(rootView, R.id.mapView);
        this.myLocationButton = (MaterialButton) required(rootView, R.id.myLocationButton);
        this.photoButton = (MaterialButton) required(rootView, R.id.photoButton);
        this.poiButton = (MaterialButton) required(rootView, R.id.poiButton);
        this.recordPauseButton = (MaterialButton) required(rootView, R.id.recordPauseButton);
        this.recordingFinishButton = (MaterialButton) required(rootView, R.id.recordingFinishButton);
        this.recordingHeader = (RecordingHeader) required(rootView, R.id.recordingHeader);
        this.recordingResumeButton = (MaterialButton) required(rootView, R.id.recordingResumeButton);
        this.settingsButton = (MaterialButton) required(rootView, R.id.settingsButton);
        this.simulateCrashButton = (MaterialButton) required(rootView, R.id.simulateCrashButton);
        this.sosButton = (MaterialButton) required(rootView, R.id.sosButton);
        // The cast to View does no checking beyond required's own result, because required already
        // returns a View.
        this.systemNavigationBar = (View) required(rootView, R.id.systemNavigationBar);
        this.systemStatusBar = (View) required(rootView, R.id.systemStatusBar);
        this.tileProviderButton = (MaterialButton) required(rootView, R.id.tileProviderButton);
        this.topBarrier = (Barrier) required(rootView, R.id.topBarrier);
        this.zoomGroup = (Group) required(rootView, R.id.zoomGroup);
        this.zoomInButton = (MaterialButton) required(rootView, R.id.zoomInButton);
        this.zoomOutButton = (MaterialButton) required(rootView, R.id.zoomOutButton);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMapBinding bind(@NonNull View rootView) {
        // A root that is not a ConstraintLayout fails here with ClassCastException before any
        // child is searched.
        return new FragmentMapBinding((ConstraintLayout) rootView);
    }

    /**
     * Shared by every field lookup, so the missing-view message is built in one place; it returns
     * any View and leaves the type check to the caller's cast.
     */
    private static View required(View rootView, int id) {
        // Searches the root's descendants and yields null when no view has this id.
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // Turns the id into its resource name so the message shows which view is absent, then
            // throws NullPointerException and ends the constructor.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
