/*
 * Confirmation screen shown after a recording is saved. onViewCreated installs the transitions,
 * holds the enter transition until the first pre-draw, and sets up the header and bottom button
 * insets. It then reads the last saved route from preferences; whether that route is null decides
 * the title, the confirm text and whether Later is visible. Confirm refreshes the traces list and
 * opens the route details, or pops back to home. Later opens the traces list. Both injected fields
 * are filled in by the Hilt base during onAttach, and their getters throw if read earlier.
 */
package com.welrebex.android.ui.main.recording;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.OneShotPreDrawListener;
import androidx.navigation.NavOptions;
import androidx.navigation.NavOptionsBuilderKt;

import com.welrebex.android.data.model.Route;
import com.welrebex.android.ext.FragmentViewBindingDelegate;

import com.welrebex.android.databinding.FragmentSaveRecordingConfirmationBinding;
import com.welrebex.android.databinding.WidgetHeaderBinding;

import app.util.FragmentViewBindingsKt;
import app.util.WindowInsetsUtilsKt;
import util.MapFragmentUtils;
import util.ModelDefaultsKt;
import extensions.HeaderExt;

import com.transitionseverywhere.ChangeText;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeClipBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeScroll;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import dev.chrisbanes.insetter.InsetterDslKt;

import app.resources.AppStrings;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.AppDirections;
import com.welrebex.android.data.model.RouteType;
import com.welrebex.android.ui.base.fragment.RouteFilter;

import app.loadstate.CategoryFilterSet;

import app.notifications.PreferencesHelper;

public final class SaveRecordingConfirmationFragment extends Hilt_SaveRecordingConfirmationFragment {
    /**
     * Holds the KProperty for binding, which getBinding passes to the delegate's getValue.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(SaveRecordingConfirmationFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentSaveRecordingConfirmationBinding;", 0))};
    @Inject
    public PreferencesHelper sharedPreferencesHelper;
    @Inject
    public CategoryFilterSet routeListRefresher;
    /**
     * The delegate builds the binding from the fragment's view with BindingFactory.
     */
    private final FragmentViewBindingDelegate bindingDelegate = FragmentViewBindingsKt.viewBinding(this, BindingFactory.INSTANCE);

    private final FragmentSaveRecordingConfirmationBinding getBinding() {
        return (FragmentSaveRecordingConfirmationBinding) this.bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    public SaveRecordingConfirmationFragment(){
        // The layout id goes to the Hilt base and then to Fragment, which inflates it.
        super(LayoutRes.fragment_save_recording_confirmation);
    }

    /**
     * Refreshes the route list first. With a route and a non-null id, it opens that route's
     * details and pops the back stack to home, which is kept. Otherwise it only pops
     * back to home.
     */
    private static final void onConfirmClicked(SaveRecordingConfirmationFragment fragment, Route route, View it){
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Runs before either branch, so the traces list is refreshed whether navigation or pop-up
        // follows.
        fragment.getRouteListRefresher().addMyTraces();
        Unit navigated;
        if (route != null) {
            Number id = route.getId();
            // A route without an id falls through to the pop-up path, just as no route does.
            if (id != null) {
                long routeId = id.longValue();
                // Opens the details with RouteType.ROUTE; NavOptionsApplier's options then drop
                // the screens above home.
                MapFragmentUtils.navigate(fragment, AppDirections.ActionFactory.routeFragment(routeId, RouteType.ROUTE, null, false), NavOptionsBuilderKt.navOptions(NavOptionsApplier.INSTANCE), false);
                navigated = Unit.INSTANCE;
                // Returning here skips the pop-up below, so only one navigation happens.
                return ;
            }
        }

        navigated = null;
        if (navigated == null) {
            // Reached when there is no route or no id; it returns to home instead of opening
            // details.
            MapFragmentUtils.popUpTo(fragment, IdRes.home, false);
        }
    }

    /**
     * Opens the list of the user's traces. The saved route is not used here.
     */
    private static final void onLaterClicked(SaveRecordingConfirmationFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Opens the route list filtered to MyTraces.
        MapFragmentUtils.navigate(fragment, AppDirections.ActionFactory.routesFragment(RouteFilter.CategoryFilter.MyTraces.INSTANCE));
    }

    @Override
    public void onResume() {
        super.onResume();
        // FALSE is passed for both arguments. This runs on every resume, so the bar appearance is
        // set again after returning from another screen.
        Boolean disabled = Boolean.FALSE;
        WindowInsetsUtilsKt.setSystemBarsAppearance(this, disabled, disabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Transition fade = new Fade();
        // The listed target and the children of the listed parent take no part in the fade.
        fade = fade.excludeTarget(IdRes.excluded_target, true);
        fade = fade.excludeChildren(IdRes.excluded_children_parent, true);
        // The enter fade waits half the default duration and then runs for the other half, so it
        // ends at the full duration. For example, 300 ms gives a 150 ms delay and a 150 ms fade.
        this.setEnterTransition(fade.setDuration(ModelDefaultsKt.getDefaultDuration() / (long)2).setStartDelay(ModelDefaultsKt.getDefaultDuration() / (long)2));
        // Fade.OUT and ChangeBounds each take half the default duration.
        this.setReturnTransition(new TransitionSet().addTransition(new Fade(Fade.OUT).setDuration(ModelDefaultsKt.getDefaultDuration() / (long)2)).addTransition(new ChangeBounds().setDuration(ModelDefaultsKt.getDefaultDuration() / (long)2)));
        // All five changes share the full default duration; ChangeText fades the old text out
        // before the new text comes in.
        this.setExitTransition(new TransitionSet().addTransition(new ChangeTransform()).addTransition(new ChangeClipBounds()).addTransition(new ChangeImageTransform()).addTransition(new ChangeScroll()).addTransition(new ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)).setDuration(ModelDefaultsKt.getDefaultDuration()));
        // Holds the enter transition until the listener below starts it, so it does not run before
        // the view is laid out.
        this.postponeEnterTransition();
        SaveRecordingConfirmationFragment fragment = this;
        // Starts the postponed enter transition once the view is about to be drawn.
        Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(view, new Runnable() {
            @Override
            public final void run() {
                fragment.startPostponedEnterTransition();
            }
        }), "View.doOnPreDraw(\n    cr\u2026dd(this) { action(this) }");
        WidgetHeaderBinding header = this.getBinding().widgetHeader;
        Intrinsics.checkNotNullExpressionValue(header, "binding.widgetHeader");
        // Sets up the shared header widget with the save-recording title; the last argument is
        // passed as false.
        HeaderExt.setupHeader(this, header, this.getString(AppStrings.save_recording_header), false);
        LinearLayout buttonContainer = this.getBinding().buttonContainer;
        Intrinsics.checkNotNullExpressionValue(buttonContainer, "binding.buttonContainer");
        // Applies InsetsApplier's bottom inset padding to the button container so the buttons
        // clear the system bars.
        InsetterDslKt.applyInsetter(buttonContainer, InsetsApplier.INSTANCE);
        // Read once per view creation, and both click listeners capture this value. A route saved
        // later is not seen until the view is created again.
        Route route = this.getSharedPreferencesHelper().getLastSavedRoute();
        // The title and the confirm text each switch only on whether a saved route exists.
        this.getBinding().titleText.setText(route != null ? AppStrings.save_recording_title_route : AppStrings.save_recording_title_no_route);
        this.getBinding().confirmButton.setText(route != null ? AppStrings.save_recording_confirm_route : AppStrings.save_recording_confirm_no_route);
        this.getBinding().confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SaveRecordingConfirmationFragment.onConfirmClicked(fragment, route, it);
            }
        });
        View laterButton = this.getBinding().laterButton;
        Intrinsics.checkNotNullExpressionValue(laterButton, "binding.laterButton");
        int hasRoute = route == null ? 0 : 1;

        // Later is hidden when no route was saved.
        laterButton.setVisibility(hasRoute == 0 ? View.GONE : View.VISIBLE);
        // The listener is set even when the button is GONE, but it cannot be clicked then.
        this.getBinding().laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SaveRecordingConfirmationFragment.onLaterClicked(fragment, it);
            }
        });
    }

    /**
     * Throws UninitializedPropertyAccessException if read before Hilt injects the field on attach.
     */
    public final CategoryFilterSet getRouteListRefresher() {
        CategoryFilterSet refresher = this.routeListRefresher;
        if (refresher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("routeListRefresher");
        }

        return refresher;
    }

    /**
     * Same guard for the preferences helper; onViewCreated reads it, which comes after attach.
     */
    public final PreferencesHelper getSharedPreferencesHelper() {
        PreferencesHelper helper = this.sharedPreferencesHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferencesHelper");
        }

        return helper;
    }
}
