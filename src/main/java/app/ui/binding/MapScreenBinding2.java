/*
 * Collects 28 required child views of a ConstraintLayout-rooted layout into final fields of one
 * binding object. They include a Mapbox MapView, fourteen MaterialButtons and two toggle groups.
 * bind is the only way to get an instance. It searches for each id in a fixed order, stops at the
 * first absent one and throws with that id's resource name; otherwise it passes every view to the
 * private constructor. There is no inflate method, so the caller must inflate the layout before
 * binding it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.mapbox.maps.MapView;
import com.welrebex.android.ui.common.widget.CompassView;
import com.welrebex.android.ui.common.widget.MainNavigation;
import com.welrebex.android.ui.main.map.widget.MapAutoRecenter;
import com.welrebex.android.ui.main.map.widget.RecordingHeader;

public final class MapScreenBinding2 implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot. It is the same object that was passed to
     * bind, after the cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrierOne;
    @NonNull
    public final Barrier barrierTwo;
    @NonNull
    public final MapAutoRecenter autoRecenter;
    @NonNull
    public final MaterialButton buttonFive;
    @NonNull
    public final MaterialButton buttonFour;
    @NonNull
    public final MaterialButton buttonFourteen;
    @NonNull
    public final MaterialButton buttonNine;
    @NonNull
    public final MaterialButton buttonOne;
    @NonNull
    public final MaterialButton buttonSeven;
    @NonNull
    public final MaterialButton buttonSix;
    @NonNull
    public final MaterialButton buttonThirteen;
    @NonNull
    public final MaterialButton buttonThree;
    @NonNull
    public final MaterialButton buttonTwo;
    @NonNull
    public final MaterialButton buttonEight;
    @NonNull
    public final MaterialButton buttonTen;
    @NonNull
    public final MaterialButton buttonEleven;
    @NonNull
    public final MaterialButton buttonTwelve;
    @NonNull
    public final MainNavigation mainNavigation;
    @NonNull
    public final LinearLayout layout;
    @NonNull
    public final ConstraintLayout layoutTwo;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final MapView mapView;
    @NonNull
    public final RecordingHeader recordingHeader;
    @NonNull
    public final CompassView compassView;
    @NonNull
    public final MaterialButtonToggleGroup toggleGroupOne;
    @NonNull
    public final MaterialButtonToggleGroup toggleGroupTwo;
    /**
     * Typed as plain View, so bind accepts whatever class carries this id and performs no type
     * check for it.
     */
    @NonNull
    public final View viewOne;
    @NonNull
    public final View viewTwo;
    /**
     * Takes all 28 children positionally, in the same order bind looks them up but not in field
     * declaration order. Many share a type: fourteen MaterialButtons, two toggle groups, two
     * barriers and two plain Views. Swapping two of these arguments still compiles but binds the
     * wrong view to a field.
     */
    private MapScreenBinding2(@NonNull ConstraintLayout rootView,
            @NonNull MapAutoRecenter autoRecenter, @NonNull Barrier barrierOne,
            @NonNull Barrier barrierTwo, @NonNull MaterialButton buttonOne,
            @NonNull MainNavigation mainNavigation, @NonNull CompassView compassView,
            @NonNull MaterialButton buttonTwo, @NonNull LinearLayout layout,
            @NonNull MaterialButtonToggleGroup toggleGroupOne, @NonNull ImageView imageView,
            @NonNull MapView mapView, @NonNull MaterialButton buttonThree,
            @NonNull ConstraintLayout layoutTwo, @NonNull MaterialButton buttonFour,
            @NonNull MaterialButton buttonFive, @NonNull MaterialButton buttonSix,
            @NonNull MaterialButton buttonSeven, @NonNull RecordingHeader recordingHeader,
            @NonNull MaterialButton buttonEight, @NonNull MaterialButton buttonNine,
            @NonNull MaterialButton buttonTen, @NonNull MaterialButton buttonEleven,
            @NonNull View viewOne, @NonNull View viewTwo, @NonNull MaterialButton buttonTwelve,
            @NonNull MaterialButtonToggleGroup toggleGroupTwo,
            @NonNull MaterialButton buttonThirteen, @NonNull MaterialButton buttonFourteen) {
        // Every field is final, so a binding always refers to the views found by the single bind
        // call that created it.
        this.rootView = rootView;
        this.autoRecenter = autoRecenter;
        this.barrierOne = barrierOne;
        this.barrierTwo = barrierTwo;
        this.buttonOne = buttonOne;
        this.mainNavigation = mainNavigation;
        this.compassView = compassView;
        this.buttonTwo = buttonTwo;
        this.layout = layout;
        this.toggleGroupOne = toggleGroupOne;
        this.imageView = imageView;
        this.mapView = mapView;
        this.buttonThree = buttonThree;
        this.layoutTwo = layoutTwo;
        this.buttonFour = buttonFour;
        this.buttonFive = buttonFive;
        this.buttonSix = buttonSix;
        this.buttonSeven = buttonSeven;
        this.recordingHeader = recordingHeader;
        this.buttonEight = buttonEight;
        this.buttonNine = buttonNine;
        this.buttonTen = buttonTen;
        this.buttonEleven = buttonEleven;
        this.viewOne = viewOne;
        this.viewTwo = viewTwo;
        this.buttonTwelve = buttonTwelve;
        this.toggleGroupTwo = toggleGroupTwo;
        this.buttonThirteen = buttonThirteen;
        this.buttonFourteen = buttonFourteen;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast to use
        // layout-specific methods.
        return rootView;
    }

    @NonNull
    public static MapScreenBinding2 bind(@NonNull View rootView) {
        // Shared by all 28 lookups, and each step overwrites it before searching. After a break it
        // names the first missing view in lookup order, not every missing view.
        int id;
        // Breaking out skips the return and falls through to the exception below. Completing every
        // lookup returns from inside the block, so the code after it runs only on failure.
        missingId: {
            // Lookups run top to bottom in this order. A layout missing several ids reports only
            // the earliest one. For example, if both the map view and the compass view are
            // missing, the compass view is reported, because it is looked up sixth and the map
            // view eleventh.
            id = ViewIds.autoRecenter;
            // The generic return is cast to MapAutoRecenter at this assignment. A view with this
            // id but another class throws ClassCastException instead of reaching the null check.
            MapAutoRecenter autoRecenter = ViewBindings.findChildViewById(rootView, id);
            if (autoRecenter == null) {
                break missingId;
            }

            id = ViewIds.mapBarrierOne;
            Barrier barrierOne = ViewBindings.findChildViewById(rootView, id);
            if (barrierOne == null) {
                break missingId;
            }

            id = ViewIds.mapBarrierTwo;
            Barrier barrierTwo = ViewBindings.findChildViewById(rootView, id);
            if (barrierTwo == null) {
                break missingId;
            }

            id = ViewIds.mapButtonOne;
            MaterialButton buttonOne = ViewBindings.findChildViewById(rootView, id);
            if (buttonOne == null) {
                break missingId;
            }

            id = ViewIds.mainNavigation;
            MainNavigation mainNavigation = ViewBindings.findChildViewById(rootView, id);
            if (mainNavigation == null) {
                break missingId;
            }

            id = ViewIds.compassView;
            CompassView compassView = ViewBindings.findChildViewById(rootView, id);
            if (compassView == null) {
                break missingId;
            }

            id = ViewIds.mapButtonTwo;
            MaterialButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
            if (buttonTwo == null) {
                break missingId;
            }

            id = ViewIds.mapLinearLayout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = ViewIds.mapToggleGroupOne;
            MaterialButtonToggleGroup toggleGroupOne = ViewBindings.findChildViewById(rootView, id);
            if (toggleGroupOne == null) {
                break missingId;
            }

            id = ViewIds.mapImageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.mapView;
            // The binding only stores the MapView reference; bind calls nothing on it.
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = ViewIds.mapButtonThree;
            MaterialButton buttonThree = ViewBindings.findChildViewById(rootView, id);
            if (buttonThree == null) {
                break missingId;
            }

            id = ViewIds.mapLayoutTwo;
            ConstraintLayout layoutTwo = ViewBindings.findChildViewById(rootView, id);
            if (layoutTwo == null) {
                break missingId;
            }

            id = ViewIds.mapButtonFour;
            MaterialButton buttonFour = ViewBindings.findChildViewById(rootView, id);
            if (buttonFour == null) {
                break missingId;
            }

            id = ViewIds.mapButtonFive;
            MaterialButton buttonFive = ViewBindings.findChildViewById(rootView, id);
            if (buttonFive == null) {
                break missingId;
            }

            id = ViewIds.mapButtonSix;
            MaterialButton buttonSix = ViewBindings.findChildViewById(rootView, id);
            if (buttonSix == null) {
                break missingId;
            }

            id = ViewIds.mapButtonSeven;
            MaterialButton buttonSeven = ViewBindings.findChildViewById(rootView, id);
            if (buttonSeven == null) {
                break missingId;
            }

            id = ViewIds.recordingHeader;
            RecordingHeader recordingHeader = ViewBindings.findChildViewById(rootView, id);
            if (recordingHeader == null) {
                break missingId;
            }

            id = ViewIds.mapButtonEight;
            MaterialButton buttonEight = ViewBindings.findChildViewById(rootView, id);
            if (buttonEight == null) {
                break missingId;
            }

            id = ViewIds.mapButtonNine;
            MaterialButton buttonNine = ViewBindings.findChildViewById(rootView, id);
            if (buttonNine == null) {
                break missingId;
            }

            id = ViewIds.mapButtonTen;
            MaterialButton buttonTen = ViewBindings.findChildViewById(rootView, id);
            if (buttonTen == null) {
                break missingId;
            }

            id = ViewIds.mapButtonEleven;
            MaterialButton buttonEleven = ViewBindings.findChildViewById(rootView, id);
            if (buttonEleven == null) {
                break missingId;
            }

            id = ViewIds.mapViewOne;
            // Any view class with this id passes here; only its absence causes the break.
            View viewOne = ViewBindings.findChildViewById(rootView, id);
            if (viewOne == null) {
                break missingId;
            }

            id = ViewIds.mapViewTwo;
            View viewTwo = ViewBindings.findChildViewById(rootView, id);
            if (viewTwo == null) {
                break missingId;
            }

            id = ViewIds.mapButtonTwelve;
            MaterialButton buttonTwelve = ViewBindings.findChildViewById(rootView, id);
            if (buttonTwelve == null) {
                break missingId;
            }

            id = ViewIds.mapToggleGroupTwo;
            MaterialButtonToggleGroup toggleGroupTwo = ViewBindings.findChildViewById(rootView, id);
            if (toggleGroupTwo == null) {
                break missingId;
            }

            id = ViewIds.mapButtonThirteen;
            MaterialButton buttonThirteen = ViewBindings.findChildViewById(rootView, id);
            if (buttonThirteen == null) {
                break missingId;
            }

            id = ViewIds.mapButtonFourteen;
            MaterialButton buttonFourteen = ViewBindings.findChildViewById(rootView, id);
            if (buttonFourteen == null) {
                break missingId;
            }

            // Reached only when all 28 lookups succeeded. The root itself is cast, not searched,
            // so it must be a ConstraintLayout, or this throws ClassCastException before the
            // constructor runs.
            return new MapScreenBinding2((ConstraintLayout) rootView, autoRecenter, barrierOne,
                    barrierTwo, buttonOne, mainNavigation, compassView, buttonTwo, layout,
                    toggleGroupOne, imageView, mapView, buttonThree, layoutTwo, buttonFour,
                    buttonFive, buttonSix, buttonSeven, recordingHeader, buttonEight, buttonNine,
                    buttonTen, buttonEleven, viewOne, viewTwo, buttonTwelve,
                    toggleGroupTwo, buttonThirteen, buttonFourteen);
        }
        // Resolves the failing numeric id to its full resource name, so the message identifies the
        // view by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a crash at bind time, rather than as later null dereferences
        // on the @NonNull fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
