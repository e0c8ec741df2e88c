/*
 * Binds the recording panel of a map screen: a container, three data buttons, elapsed time text,
 * an elevation profile, a stop button, several layouts and texts, and a set of extra status views.
 * inflate merges the layout into the caller's parent and binds that parent, which becomes the
 * root. bind first runs twelve nested lookups that share one error path, then looks up seven more
 * views through required, and the binding is built only when all nineteen are found. Any missing
 * view, whether in the chain or among the seven, raises an exception with a message in the same
 * form naming that view's ID.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.ElevationProfile;
import com.welrebex.android.ui.main.map.widget.RecordingDataButton;

/**
 * Bindings for the map recording buttons layout.
 */
public final class MapRecordingBinding implements ViewBinding {
    /**
     * The view given to bind. After inflate this is the parent ViewGroup, so it is typed as View
     * rather than a specific layout.
     */
    private final View root;

    public final LinearLayout container;
    public final RecordingDataButton distanceButton;
    public final RecordingDataButton speedButton;
    public final RecordingDataButton heartRateButton;
    public final TextView elapsedText;
    public final ElevationProfile elevationProfile;
    public final MaterialButton stopButton;
    public final ConstraintLayout controlsLayout;
    public final View divider;
    public final ConstraintLayout summaryLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Typed as View, so bind checks only that a view with this ID exists. Its widget type is not
     * checked.
     */
    public final View buttonStatsGroup;
    public final MaterialButton elevationProfileButton;
    public final View elevationProfileContainer;
    public final View gpsSignalContainer;
    public final View navigationAlert;
    /**
     * Reached through required and a cast to TextView, so a view of another type under this ID
     * makes bind throw ClassCastException.
     */
    public final TextView status;
    public final TextView debug;

    private MapRecordingBinding(View root, LinearLayout container, RecordingDataButton distanceButton, RecordingDataButton speedButton, RecordingDataButton heartRateButton, TextView elapsedText, ElevationProfile elevationProfile, MaterialButton stopButton, ConstraintLayout controlsLayout, View divider, ConstraintLayout summaryLayout, TextView titleText, TextView subtitleText, View buttonStatsGroup, MaterialButton elevationProfileButton, View elevationProfileContainer, View gpsSignalContainer, View navigationAlert, TextView status, TextView debug) {
        this.root = root;
        this.container = container;
        this.distanceButton = distanceButton;
        this.speedButton = speedButton;
        this.heartRateButton = heartRateButton;
        this.elapsedText = elapsedText;
        this.elevationProfile = elevationProfile;
        this.stopButton = stopButton;
        this.controlsLayout = controlsLayout;
        this.divider = divider;
        this.summaryLayout = summaryLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonStatsGroup = buttonStatsGroup;
        this.elevationProfileButton = elevationProfileButton;
        this.elevationProfileContainer = elevationProfileContainer;
        this.gpsSignalContainer = gpsSignalContainer;
        this.navigationAlert = navigationAlert;
        this.status = status;
        this.debug = debug;
    }

    public View getRoot() {
        return root;
    }

    /**
     * The nested chain covers the first twelve views. Only after all of them are found does
     * control reach the constructor call, where the remaining seven are looked up.
     */
    public static MapRecordingBinding bind(View view) {
        // id tracks the current ID within the chain only. For example, if the container and
        // distanceButton are found but speedButton is not, id holds speedButton and the shared
        // error below names it.
        int id = ViewIds.recordingContainer;
        LinearLayout container = ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = ViewIds.distanceButton;
            RecordingDataButton distanceButton = ViewBindings.findChildViewById(view, id);
            if (distanceButton != null) {
                id = ViewIds.speedButton;
                RecordingDataButton speedButton = ViewBindings.findChildViewById(view, id);
                if (speedButton != null) {
                    id = ViewIds.heartRateButton;
                    RecordingDataButton heartRateButton = ViewBindings.findChildViewById(view, id);
                    if (heartRateButton != null) {
                        id = ViewIds.elapsedText;
                        TextView elapsedText = ViewBindings.findChildViewById(view, id);
                        if (elapsedText != null) {
                            id = ViewIds.elevationProfile;
                            ElevationProfile elevationProfile = ViewBindings.findChildViewById(view, id);
                            if (elevationProfile != null) {
                                id = ViewIds.stopButton;
                                MaterialButton stopButton = ViewBindings.findChildViewById(view, id);
                                if (stopButton != null) {
                                    id = ViewIds.recordingControlsLayout;
                                    ConstraintLayout controlsLayout = ViewBindings.findChildViewById(view, id);
                                    if (controlsLayout != null) {
                                        id = ViewIds.recordingDivider;
                                        View divider = ViewBindings.findChildViewById(view, id);
                                        if (divider != null) {
                                            id = ViewIds.summaryLayout;
                                            ConstraintLayout summaryLayout = ViewBindings.findChildViewById(view, id);
                                            if (summaryLayout != null) {
                                                id = ViewIds.recordingTitleText;
                                                TextView titleText = ViewBindings.findChildViewById(view, id);
                                                if (titleText != null) {
                                                    id = ViewIds.recordingSubtitleText;
                                                    TextView subtitleText = ViewBindings.findChildViewById(view, id);
                                                    if (subtitleText != null) {
                                                        // The seven required calls run left to right as
                                                        // constructor arguments, so the first missing one
                                                        // throws from required before the rest are searched.
                                                        // Because of this, a failure here never reaches the
                                                        // shared error after the chain.
                                                        return new MapRecordingBinding(view, container, distanceButton, speedButton, heartRateButton, elapsedText, elevationProfile, stopButton, controlsLayout, divider, summaryLayout, titleText, subtitleText,
                                                                required(view, ViewIds.buttonStatsGroup), (MaterialButton) required(view, ViewIds.elevationProfileButton),
                                                                required(view, ViewIds.elevationProfileContainer), required(view, ViewIds.gpsSignalContainer),
                                                                required(view, ViewIds.navigationAlert), (TextView) required(view, ViewIds.status), (TextView) required(view, ViewIds.debug));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Handles only failures in the twelve-view chain. The seven later views report their
        // failures from required instead.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** The header's views beyond the twelve above, each required as well. */
    private static View required(View view, int id) {
        // Same search as the chain, but the null check and the throw happen in one place, so each
        // extra view needs no extra nesting level in bind.
        View found = ViewBindings.findChildViewById(view, id);
        if (found == null) {
            // The message matches the chain's error text, so callers see the same form whichever
            // path found the missing view.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return found;
    }

    /**
     * A null parent fails at once, because the layout is inflated into parent and parent is what
     * bind receives as the root.
     */
    public static MapRecordingBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            inflater.inflate(LayoutIds.mapRecording, parent);
            return bind(parent);
        }
    }
}
