/*
 * Binds the views of a layout rooted at a FrameLayout: a map view with an image view and a compass
 * view and icon, five map buttons, two texts, a RecyclerView and a download button. bind looks up
 * the thirteen children one by one with ViewBindings.findChildViewById inside a labelled block,
 * and on the first null it leaves the block and throws with that view's resource name. Only when
 * all are found does it cast the root and call the private constructor, which just stores them.
 * getRoot returns that root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.mapbox.maps.MapView;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.CompassView;

/**
 * Choosing an area to download: the map with its capture, compass and buttons, the info texts, the settings list and the download button.
 */
public final class FragmentDownloadAreaBinding implements ViewBinding {
    /**
     * Private and reached through getRoot; typed FrameLayout because bind casts the root only
     * after every child has been found.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final ImageView mapCapture;

    /**
     * A CompassView and a plain ImageView are bound side by side; which one is shown or turned is
     * decided outside this binding.
     */
    @NonNull
    public final CompassView compassView;

    @NonNull
    public final ImageView compassIcon;

    @NonNull
    public final MaterialButton tileProviderButton;

    @NonNull
    public final MaterialButton myLocationButton;

    @NonNull
    public final MaterialButton zoomInButton;

    @NonNull
    public final MaterialButton zoomOutButton;

    @NonNull
    public final MaterialButton areasButton;

    @NonNull
    public final TextView downloadMapInfo;

    @NonNull
    public final TextView tooLargeText;

    /**
     * The list is only exposed here; its adapter and layout manager are not set by the binding.
     */
    @NonNull
    public final RecyclerView settingsList;

    @NonNull
    public final MaterialButton downloadButton;

    /**
     * Only stores its arguments; bind has already made sure none of them is null.
     */
    private FragmentDownloadAreaBinding(@NonNull FrameLayout rootView, @NonNull MapView mapView, @NonNull ImageView mapCapture, @NonNull CompassView compassView, @NonNull ImageView compassIcon, @NonNull MaterialButton tileProviderButton, @NonNull MaterialButton myLocationButton, @NonNull MaterialButton zoomInButton, @NonNull MaterialButton zoomOutButton, @NonNull MaterialButton areasButton, @NonNull TextView downloadMapInfo, @NonNull TextView tooLargeText, @NonNull RecyclerView settingsList, @NonNull MaterialButton downloadButton) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.mapCapture = mapCapture;
        this.compassView = compassView;
        this.compassIcon = compassIcon;
        this.tileProviderButton = tileProviderButton;
        this.myLocationButton = myLocationButton;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.areasButton = areasButton;
        this.downloadMapInfo = downloadMapInfo;
        this.tooLargeText = tooLargeText;
        this.settingsList = settingsList;
        this.downloadButton = downloadButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDownloadAreaBinding bind(@NonNull View rootView) {
        // Declared outside the block so that, after a break, it still holds the id of the lookup
        // that failed.
        int id;
        // Labelled block used as a jump target: each failed lookup breaks out of it to the error
        // code below, and the only normal exit is the return at its end.
        missingId: {
            // id is set before each search so the error path can name the missing view.
            id = R.id.mapView;
            // findChildViewById searches the root's descendants and returns null when no view has
            // this id. Its generic result is cast to the declared type, so a view of another type
            // with this id fails with ClassCastException rather than a null.
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                // Leaves the block at once. Later views are not searched, so only the first
                // missing one is reported.
                break missingId;
            }

            // The same pattern repeats for each view. For example, if mapView is found but
            // mapCapture is not, id holds R.id.mapCapture when the break runs and the message
            // names that view.
            id = R.id.mapCapture;
            ImageView mapCapture = ViewBindings.findChildViewById(rootView, id);
            if (mapCapture == null) {
                break missingId;
            }

            id = R.id.compassView;
            CompassView compassView = ViewBindings.findChildViewById(rootView, id);
            if (compassView == null) {
                break missingId;
            }

            id = R.id.compassIcon;
            ImageView compassIcon = ViewBindings.findChildViewById(rootView, id);
            if (compassIcon == null) {
                break missingId;
            }

            id = R.id.tileProviderButton;
            MaterialButton tileProviderButton = ViewBindings.findChildViewById(rootView, id);
            if (tileProviderButton == null) {
                break missingId;
            }

            id = R.id.myLocationButton;
            MaterialButton myLocationButton = ViewBindings.findChildViewById(rootView, id);
            if (myLocationButton == null) {
                break missingId;
            }

            id = R.id.zoomInButton;
            MaterialButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomInButton == null) {
                break missingId;
            }

            id = R.id.zoomOutButton;
            MaterialButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomOutButton == null) {
                break missingId;
            }

            id = R.id.areasButton;
            MaterialButton areasButton = ViewBindings.findChildViewById(rootView, id);
            if (areasButton == null) {
                break missingId;
            }

            id = R.id.downloadMapInfo;
            TextView downloadMapInfo = ViewBindings.findChildViewById(rootView, id);
            if (downloadMapInfo == null) {
                break missingId;
            }

            id = R.id.tooLargeText;
            TextView tooLargeText = ViewBindings.findChildViewById(rootView, id);
            if (tooLargeText == null) {
                break missingId;
            }

            id = R.id.settingsList;
            RecyclerView settingsList = ViewBindings.findChildViewById(rootView, id);
            if (settingsList == null) {
                break missingId;
            }

            id = R.id.downloadButton;
            MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups returned non-null; the root cast happens
            // here, after the child checks, so a wrong root type surfaces only once every child is
            // present.
            return new FragmentDownloadAreaBinding((FrameLayout) rootView, mapView, mapCapture, compassView, compassIcon, tileProviderButton, myLocationButton, zoomInButton, zoomOutButton, areasButton, downloadMapInfo, tooLargeText, settingsList, downloadButton);
        }
        // getResourceName turns the numeric id into its resource name, giving a readable message
        // instead of a bare integer. This local reuses the label's name, which Java allows because
        // labels and variables have separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so callers see binding to a layout that lacks a required
        // view as that exception type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
