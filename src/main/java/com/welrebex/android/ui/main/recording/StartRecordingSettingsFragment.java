/*
 * Screen where the user reviews recording options and then starts recording. The options are
 * activity type, offline mode, keeping the screen on, SOS contacts and live tracking, plus
 * location providers and filters when the debug setting is on. onViewCreated wires everything: it
 * sets transitions and registers fragment-result listeners keyed by random request keys for the
 * dialogs it opens. It also binds current view-model values into the buttons and observes
 * view-model LiveData for GPS quality, GGA sentences, resolvable location errors, start events and
 * navigation. Clicks either change view-model state directly or open dialogs whose answers return
 * through those listeners.
 */
package com.welrebex.android.ui.main.recording;

import dev.chrisbanes.insetter.InsetterDslKt;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.welrebex.android.ContextProvider;
import com.welrebex.android.data.local.location.LocationProvider;
import com.welrebex.android.data.manager.LocationManager;
import com.welrebex.android.data.model.LiveTracking;
import com.welrebex.android.data.model.RouteActivity;
import com.welrebex.android.data.model.RouteActivityKt;
import com.welrebex.android.ext.FragmentViewBindingDelegate;
import com.welrebex.android.ui.common.fragment.FragmentCallbacks;
import com.welrebex.android.ui.common.dialog.ListPickerDialog;
import com.welrebex.android.ui.main.more.ContactSource;
import com.welrebex.android.ui.main.recording.widget.RecordingSettingsButton;

import com.welrebex.android.databinding.FragmentStartRecordingSettingsBinding;
import com.welrebex.android.databinding.WidgetHeaderBinding;

import app.util.ErrorNavigatorKt;
import com.welrebex.android.ui.common.dialog.AppErrorCode;
import extensions.HeaderExt;
import util.MapFragmentUtils;
import util.ModelDefaultsKt;
import app.util.WindowInsetsUtilsKt;
import app.util.FragmentViewBindingsKt;

import androidx.transition.Slide;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.transition.MaterialFadeThrough;
import com.google.android.material.transition.MaterialSharedAxis;
import app.tokenfilter.GgaRecord;
import app.resources.AppDirections;
import app.resources.R;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import app.permissions.PermissionRequest;
import app.permissions.FragmentPermissionsKt;

import app.resources.AppDrawables;
import app.resources.AppStrings;
import app.resources.IdRes;
import app.resources.LayoutRes;

import app.ui.map.FragmentResultHelpersKt;
import app.ui.map.CheckedItemResultsKt;
import com.welrebex.android.ui.common.fragment.FragmentCallbacksKt;

/**
 * Implements FragmentCallbacks by forwarding to the view model (see the overrides near the end),
 * so code that receives this fragment can ask it for the host, contacts, recipients and tracking
 * URL.
 */
public final class StartRecordingSettingsFragment extends Hilt_StartRecordingSettingsFragment implements FragmentCallbacks {
    /**
     * Property metadata passed to the binding delegate's getValue. Index 0 describes the binding
     * property that binding() reads.
     */
    static final KProperty[] DELEGATED_PROPERTIES = {Reflection.property1(new PropertyReference1Impl(StartRecordingSettingsFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentStartRecordingSettingsBinding;", 0))};
    public static final Companion Companion = new Companion(null);
    /**
     * Built from the fragment's view by BindingFactory the first time binding() reads it.
     */
    private final FragmentViewBindingDelegate binding = FragmentViewBindingsKt.viewBinding(this, StartRecordingSettingsFragment$BindingFactory.INSTANCE);
    /**
     * Launches the resolution intents of resolvable location errors. The result of the resolution
     * is not acted on.
     */
    private final ActivityResultLauncher settingsLauncher;
    /**
     * Resolved on the first call to viewModel(). It depends on an owner Lazy created with
     * LazyThreadSafetyMode.NONE, so it should be touched from one thread only.
     */
    private final Lazy viewModel;
    /**
     * Used by the share button on the live-tracking row, which needs contact access before
     * sharing.
     */
    private final PermissionRequest contactsPermission;
    /**
     * Null below Android 13; onNotificationClick checks for that.
     */
    private final PermissionRequest notificationPermission;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public StartRecordingSettingsFragment() {
        super(LayoutRes.fragment_start_recording_settings);
        // FragmentProvider returns this fragment and OwnerProvider casts it, so the view-model
        // owner is the fragment itself. NONE skips locking.
        final Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StartRecordingSettingsFragment$OwnerProvider(new StartRecordingSettingsFragment$FragmentProvider(this)));
        // The store, extras and factory providers all share that one owner Lazy. The null first
        // argument makes the extras come from the owner's defaults.
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(StartRecordingSettingsViewModel.class), new StartRecordingSettingsFragment$ViewModelStoreProvider(owner), new StartRecordingSettingsFragment$DefaultExtrasProvider(null, owner), new StartRecordingSettingsFragment$FactoryProvider(this, owner));
        // The launcher is registered during construction because activity-result launchers must be
        // registered before the fragment is created. The empty callback ignores the outcome.
        ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
        });
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul…entSenderForResult()) { }");
        settingsLauncher = launcher;
        contactsPermission = FragmentPermissionsKt.createRequest(this, "android.permission.READ_CONTACTS");
        // POST_NOTIFICATIONS exists only from Android 13 (TIRAMISU). Older devices get null here,
        // and the start button then starts recording without asking.
        notificationPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? null : FragmentPermissionsKt.createRequest(this, "android.permission.POST_NOTIFICATIONS");
    }

    private final FragmentStartRecordingSettingsBinding binding() {
        return (FragmentStartRecordingSettingsBinding) binding.getValue(this, DELEGATED_PROPERTIES[0]);
    }

    /**
     * The first call creates the view model or retrieves it from the fragment's store.
     */
    private final StartRecordingSettingsViewModel viewModel() {
        return (StartRecordingSettingsViewModel) viewModel.getValue();
    }

    /**
     * Marks the activity button selected, stores the activity id in the view model, and shows the
     * activity's name and its icon tinted with the theme's primary colour. It is called at startup
     * and again after the activity picker returns.
     */
    private final void bindRouteActivity(RouteActivity routeActivity) {
        binding().activityButton.setSelected(true);
        viewModel().setRouteActivityId(routeActivity.getId());
        RecordingSettingsButton activityButton = binding().activityButton;
        Drawable drawable = ContextCompat.getDrawable(requireContext(), routeActivity.getIconRes());
        Drawable tinted;
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // users of the same resource. A missing drawable leaves the icon null.
        if (drawable != null && (tinted = drawable.mutate()) != null) {
            // SRC_IN keeps the icon's shape and replaces its colours with colorPrimary. 0 is the
            // fallback when the attribute cannot be resolved.
            tinted.setColorFilter(new PorterDuffColorFilter(MaterialColors.getColor(requireContext(), R.attr.colorPrimary, 0), PorterDuff.Mode.SRC_IN));
        } else {
            tinted = null;
        }
        activityButton.setIcon(tinted);
        binding().activityButton.setSubtitle(requireContext().getString(routeActivity.getNameRes()));
    }

    /**
     * Shows the live-tracking state. With tracking set, the button is selected and shows an
     * enabled message with the interval in the primary colour, plus a share extra button for the
     * tracking URL. Without tracking, it shows the disabled message and no extra button. The click
     * listener that opens the tracking screen is set in both cases.
     */
    private final void bindTracking() {
        Unit unit;
        binding().liveTrackingButton.setSelected(viewModel().getTracking() != null);
        LiveTracking liveTracking = viewModel().getTracking();
        if (liveTracking != null) {
            // Masking with 16777215 (0xFFFFFF) drops the alpha byte, so %06X yields a six-digit
            // HTML colour. For example, 0xFF1E88E5 becomes #1E88E5.
            Object[] objArr = {Integer.valueOf(MaterialColors.getColor(requireContext(), R.attr.colorPrimary, 0) & 16777215)};
            String color = String.format("#%06X", Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkNotNullExpressionValue(color, "format(format, *args)");
            String minutes = getString(AppStrings.minute_short);
            Intrinsics.checkNotNullExpressionValue(minutes, "getString(R.string.minute_short)");
            // The {minutes} placeholder in minute_short is replaced by the interval; for example,
            // an interval of 15 puts 15 in its place. The minutes text is wrapped in a font tag
            // with that colour and parsed by HtmlCompat.
            String info = String.format("%s <font color='%s'>%s</font>", Arrays.copyOf(new Object[]{getString(AppStrings.live_tracking_enabled), color, StringsKt.replace(minutes, "{minutes}", String.valueOf(viewModel().getIntervalMinutes()), false)}, 3));
            Intrinsics.checkNotNullExpressionValue(info, "format(format, *args)");
            binding().liveTrackingButton.setInfo(HtmlCompat.fromHtml(info, HtmlCompat.FROM_HTML_MODE_COMPACT));
            binding().liveTrackingButton.setExtraButton(liveTracking.getUrl());
            binding().liveTrackingButton.setExtraButtonIcon(ContextCompat.getDrawable(requireContext(), AppDrawables.ic_share));
            binding().liveTrackingButton.setExtraButtonIconGravity(3);
            binding().liveTrackingButton.setExtraButtonOnClickListener(view -> onTrackingExtraClick(this, view));
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        // unit is null only when there is no tracking, so this branch resets the info text and
        // removes the extra button.
        if (unit == null) {
            binding().liveTrackingButton.setInfo(getString(AppStrings.live_tracking_disabled));
            binding().liveTrackingButton.setExtraButton(null);
        }
        binding().liveTrackingButton.setOnClickListener(view -> onTrackingClick(this, view));
    }

    /**
     * Opens the live-tracking screen and passes the header root as a shared element under its own
     * transition name, so the header can carry across the navigation.
     */
    private static final void onTrackingClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        MapFragmentUtils.navigate(startRecordingSettingsFragment, SelectionSheet.Companion.actionToLiveTracking(false, true), FragmentNavigatorExtrasKt.FragmentNavigatorExtras(TuplesKt.to(startRecordingSettingsFragment.binding().widgetHeader.getRoot(), startRecordingSettingsFragment.binding().widgetHeader.getRoot().getTransitionName())));
    }

    /**
     * Requests READ_CONTACTS with three callbacks: the rationale dialog, the settings-prompt
     * callback and, as the last argument, the callback that starts the share.
     */
    private static final void onTrackingExtraClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        startRecordingSettingsFragment.contactsPermission.launch(new StartRecordingSettingsFragment$LiveRationaleHandler(startRecordingSettingsFragment), new StartRecordingSettingsFragment$NotificationPermissionHandler(startRecordingSettingsFragment), null, new StartRecordingSettingsFragment$ShowContactsNudge(startRecordingSettingsFragment));
    }

    /**
     * Maps a horizontal dilution of precision to the GPS indicator. Null, NaN or a value above the
     * threshold shows searching (level 0, pulsing); anything else shows good (level 1, full size).
     * The work runs only when the level actually changes or force is true, so repeated readings in
     * the same band do not restart the animation. For example, 3.2 gives good, while 7.0 or null
     * gives searching.
     */
    private final void updateGpsLevel(Double hdop, boolean force) {
        double value;
        Drawable background = binding().gpsIndicator.getBackground();
        // If the indicator's background is not a LevelListDrawable, the method does nothing,
        // including the status text update.
        LevelListDrawable levelListDrawable = background instanceof LevelListDrawable ? (LevelListDrawable) background : null;
        if (levelListDrawable != null) {
            if (hdop != null) {
                value = hdop.doubleValue();
            } else {
                // A missing reading counts as infinitely poor and lands in the searching branch.
                value = Double.POSITIVE_INFINITY;
            }
            // A dilution of precision of 5 or less counts as a usable fix
            if (Double.isNaN(value) || value > 5.0d) {
                if (levelListDrawable.getLevel() != 0 || force) {
                    levelListDrawable.setLevel(0);
                    binding().gpsStatus.setText(AppStrings.gps_signal_searching);
                    final View view = binding().gpsIndicator;
                    // Cancelling stops any leg still running before the new one is set up.
                    view.animate().cancel();
                    // Shrinks to 0.75 over 500 ms with ScaleAnimatorListener attached, which
                    // starts the endless pulse between 0.75 and 1.0.
                    view.animate().scaleX(0.75f).scaleY(0.75f).setDuration(500L).setListener(new StartRecordingSettingsFragment$ScaleAnimatorListener(view));
                }
            } else if (levelListDrawable.getLevel() != 1 || force) {
                levelListDrawable.setLevel(1);
                binding().gpsStatus.setText(AppStrings.gps_signal_good);
                final View view = binding().gpsIndicator;
                view.animate().cancel();
                // Clearing the listener ends the pulse. Otherwise the retained
                // ScaleAnimatorListener would keep scheduling new legs.
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(ModelDefaultsKt.getAnimationDuration()).setListener(null);
            }
        }
    }

    /**
     * Opens a multi-choice dialog that lists every LocationProvider by its enum name and
     * pre-checks those currently in the view model. Labels and checked flags are built in enum
     * order, so the index that ProviderObserver receives maps back through values()[index].
     */
    private static final void onProvidersClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        int okText = AppStrings.ok;
        LocationProvider[] providers = LocationProvider.values();
        Collection<String> names = new ArrayList<>(providers.length);
        for (LocationProvider locationProvider : providers) {
            names.add(locationProvider.name());
        }
        String[] labels = (String[]) names.toArray(new String[0]);
        LocationProvider[] values = LocationProvider.values();
        Collection<Boolean> checked = new ArrayList<>(values.length);
        for (LocationProvider locationProvider : values) {
            checked.add(startRecordingSettingsFragment.viewModel().getLocationSourceProviders().contains(locationProvider));
        }
        // PROVIDERS_REQUEST_KEY routes the dialog's answers to the ProviderObserver registered in
        // onViewCreated.
        MapFragmentUtils.navigate(startRecordingSettingsFragment, AppDirections.ActionFactory.alertDialog(0, "Location source providers (you may select multiple providers)", 0, null, 0, null, 0, true, Integer.MIN_VALUE, 0, okText, null, 0, Integer.MIN_VALUE, 0, null, 0, AppStrings.cancel, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, labels, CollectionsKt.toBooleanArray(checked), 0, null, -1, 0, null, PROVIDERS_REQUEST_KEY));
    }

    /**
     * Works like onProvidersClick but for LocationManager.LocationFilter values, checked against
     * the view model's filter list. Answers return to FilterObserver under FILTERS_REQUEST_KEY.
     */
    private static final void onFiltersClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        int okText = AppStrings.ok;
        LocationManager.LocationFilter[] filters = LocationManager.LocationFilter.values();
        Collection<String> names = new ArrayList<>(filters.length);
        for (LocationManager.LocationFilter locationFilter : filters) {
            names.add(locationFilter.name());
        }
        String[] labels = (String[]) names.toArray(new String[0]);
        LocationManager.LocationFilter[] values = LocationManager.LocationFilter.values();
        Collection<Boolean> checked = new ArrayList<>(values.length);
        for (LocationManager.LocationFilter locationFilter : values) {
            checked.add(Boolean.valueOf(startRecordingSettingsFragment.viewModel().getKalmanFilter().contains(locationFilter)));
        }
        MapFragmentUtils.navigate(startRecordingSettingsFragment, AppDirections.ActionFactory.alertDialog(0, "Location filters (you may select multiple filters)", 0, null, 0, null, 0, true, Integer.MIN_VALUE, 0, okText, null, 0, Integer.MIN_VALUE, 0, null, 0, AppStrings.cancel, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, labels, CollectionsKt.toBooleanArray(checked), 0, null, -1, 0, null, FILTERS_REQUEST_KEY));
    }

    /**
     * Stores the current choices in the view model and leaves the screen. The header back button
     * takes the same path.
     */
    private static final void onApplyClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        startRecordingSettingsFragment.viewModel().applySettings();
        MapFragmentUtils.navigateUp(startRecordingSettingsFragment);
    }

    /**
     * Handler for the start button. On Android 13 and later it goes through the notification
     * permission flow, whose two result callbacks both call startRecording(false). Without a
     * request it starts recording straight away with false.
     */
    private static final void onNotificationClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        PermissionRequest permission = startRecordingSettingsFragment.notificationPermission;
        if (permission != null) {
            permission.launch(new StartRecordingSettingsFragment$NotificationRationaleHandler(startRecordingSettingsFragment), new StartRecordingSettingsFragment$NotificationPermissionResultHandler(startRecordingSettingsFragment), null, new StartRecordingSettingsFragment$PermissionDeniedHandler(startRecordingSettingsFragment));
        } else {
            startRecordingSettingsFragment.viewModel().startRecording(false);
        }
    }

    /**
     * Opens the activity picker preselected with the current activity id. The chosen id returns to
     * RouteObserver under ROUTE_REQUEST_KEY.
     */
    private static final void onRouteClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        MapFragmentUtils.navigate(startRecordingSettingsFragment, AppDirections.ActionFactory.activityPickerDialog(null, AppStrings.activity_type, null, 0, null, 0, null, 0, null, null, startRecordingSettingsFragment.viewModel().getRouteActivityId(), -1L, 0, 9999, ListPickerDialog.SaveButtonPosition.HEADER, ROUTE_REQUEST_KEY));
    }

    /**
     * Toggles the selection first and then stores it, so the view model always receives the state
     * now shown.
     */
    private static final void onOfflineClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        view.setSelected(!view.isSelected());
        startRecordingSettingsFragment.viewModel().setOffline(view.isSelected());
    }

    /**
     * Uses the same toggle-then-store order for the keep-screen-on flag.
     */
    private static final void onKeepScreenClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        view.setSelected(!view.isSelected());
        startRecordingSettingsFragment.viewModel().setKeepScreenOn(view.isSelected());
    }

    /**
     * Opens the contact picker for the SOS source with its header text, sharing the header view as
     * a transition element as onTrackingClick does.
     */
    private static final void onSosClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        ContactSource contactSource = ContactSource.RECORDING_SETTINGS_SOS;
        String header = startRecordingSettingsFragment.getString(contactSource.getHeader());
        Intrinsics.checkNotNullExpressionValue(header, "getString(ContactSource.…DING_SETTINGS_SOS.header)");
        MapFragmentUtils.navigate(startRecordingSettingsFragment, SelectionSheet.Companion.actionToContacts(contactSource, header), FragmentNavigatorExtrasKt.FragmentNavigatorExtras(TuplesKt.to(startRecordingSettingsFragment.binding().widgetHeader.getRoot(), startRecordingSettingsFragment.binding().widgetHeader.getRoot().getTransitionName())));
    }

    /**
     * Each observe call below uses one of these adapters to forward a LiveData value to its Kotlin
     * function object.
     */
    private static final void observeLocation(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void observeGga(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void observeHdop(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void observeError(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void observeStart(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void observeAccuracy(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void observeNavigate(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    /**
     * Header back button: applies the settings before navigating up, exactly like the apply
     * button.
     */
    private static final void onCloseClick(StartRecordingSettingsFragment startRecordingSettingsFragment, View view) {
        Intrinsics.checkNotNullParameter(startRecordingSettingsFragment, "this$0");
        startRecordingSettingsFragment.viewModel().applySettings();
        MapFragmentUtils.navigateUp(startRecordingSettingsFragment);
    }

    /**
     * Runs on every resume, so the system bar appearance set here is applied again after returning
     * from another destination.
     */
    @Override
    public void onResume() {
        super.onResume();
        WindowInsetsUtilsKt.setSystemBarsAppearance(this, Boolean.FALSE, Boolean.TRUE);
    }

    /**
     * Transitions and the postponement are set first. Then the result listeners, view bindings and
     * LiveData observers are attached. Every observer uses the view lifecycle owner, so it stops
     * when the view is destroyed.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        TransitionSet enterTransition = new TransitionSet();
        Transition fade = new Fade(Fade.IN);
        long duration = ModelDefaultsKt.getAnimationDuration();
        // Half the shared animation duration is used as the fade-in delay and as the length of the
        // return fade and slide.
        long divisor = 2;
        // The enter fade starts half a duration after the slide. For example, with a 300 ms
        // duration the fade waits 150 ms and then runs for 300 ms.
        setEnterTransition(enterTransition.addTransition(fade.setStartDelay(duration / divisor).setDuration(ModelDefaultsKt.getAnimationDuration())).addTransition(new Slide().setDuration(ModelDefaultsKt.getAnimationDuration())).setInterpolator(new DecelerateInterpolator(2.0f)));
        setReturnTransition(new TransitionSet().addTransition(new Fade(Fade.OUT).setDuration(ModelDefaultsKt.getAnimationDuration() / divisor)).addTransition(new Slide().setDuration(ModelDefaultsKt.getAnimationDuration() / divisor)));
        // Exit and reenter use the Z shared axis forward and backward, and both leave the
        // navigation bar out of the animation.
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, true).setDuration(ModelDefaultsKt.getAnimationDuration()).excludeTarget(IdRes.navigation_bar, true));
        setReenterTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, false).setDuration(ModelDefaultsKt.getAnimationDuration()).excludeTarget(IdRes.navigation_bar, true));
        setSharedElementEnterTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.getAnimationDuration()));
        // Postponing before adding the pre-draw listener holds the enter transition until the
        // first layout is ready. PreDrawRunnable then resumes it once.
        postponeEnterTransition();
        Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(view, new StartRecordingSettingsFragment$PreDrawRunnable(view, this)), "View.doOnPreDraw(\n    cr\u2026dd(this) { action(this) }");

        final class BatterySaverObserver extends Lambda implements Function1 {
            BatterySaverObserver() {
                super(1);
            }

            /**
             * Positive answer of the battery saver dialog. It opens the system battery saver
             * settings on API 22 and later and does nothing on older versions. A missing settings
             * activity is reported through the error screen.
             */
            public final void openBatterySaverSettings(Bundle it) {
                Intrinsics.checkNotNullParameter(it, "it");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        StartRecordingSettingsFragment.this.startActivity(new Intent("android.settings.BATTERY_SAVER_SETTINGS"));
                    } catch (ActivityNotFoundException e) {
                        ErrorNavigatorKt.showFragmentError(StartRecordingSettingsFragment.this, e, null, null, null, null, AppErrorCode.NONE, true, null, 0);
                    }
                }
            }

            @Override
            public Object invoke(Object o1) {
                openBatterySaverSettings((Bundle) o1);
                return Unit.INSTANCE;
            }
        }
        // BatteryDialogObserver opens the dialog under this same key, so its answers arrive here.
        FragmentResultHelpersKt.setPositiveListener(this, BATTERY_REQUEST_KEY, new BatterySaverObserver());

        final class StartObserver extends Lambda implements Function1 {
            StartObserver() {
                super(1);
            }

            /**
             * Negative answer of the low-accuracy dialog. This is the only path in this class that
             * calls startRecording(true).
             */
            public final void onStartConfirmed(Bundle it) {
                Intrinsics.checkNotNullParameter(it, "it");
                StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this).startRecording(true);
            }

            @Override
            public Object invoke(Object o1) {
                onStartConfirmed((Bundle) o1);
                return Unit.INSTANCE;
            }
        }
        // AccuracyObserver opens its dialog under START_REQUEST_KEY, which links the two.
        FragmentResultHelpersKt.setNegativeListener(this, START_REQUEST_KEY, new StartObserver());

        final class RouteObserver extends Lambda implements Function2 {
            RouteObserver() {
                super(2);
            }

            /**
             * The activity picker answers with the chosen activity's id.
             */
            public final void onRouteSelected(long id) {
                // Scans every activity for the returned id. An unknown id changes nothing, and a
                // match rebinds the button and stores the id again.
                for (RouteActivity activity : RouteActivity.values()) {
                    if (activity.getId() == id) {
                        StartRecordingSettingsFragment.access$bindRouteActivity(StartRecordingSettingsFragment.this, activity);
                    }
                }
            }

            @Override
            public Object invoke(Object o1, Object o2) {
                // The picker's second result value is ignored.
                onRouteSelected(((Number) o1).longValue());
                return Unit.INSTANCE;
            }
        }
        CheckedItemResultsKt.setListPickerResultListener(this, ROUTE_REQUEST_KEY, new RouteObserver());

        final class ProviderObserver extends Lambda implements Function3 {
            ProviderObserver() {
                super(3);
            }

            /**
             * index is the position in the dialog list, which was built in LocationProvider order,
             * so values()[index] recovers the provider. An index outside that range throws.
             */
            public final void onProviderChecked(int index, boolean checked, Bundle bundle) {
                Intrinsics.checkNotNullParameter(bundle, "<anonymous parameter 2>");
                LocationProvider provider = LocationProvider.values()[index];
                StartRecordingSettingsViewModel model = StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this);
                List list;
                if (checked) {
                    // Adding through a set keeps a provider from appearing twice when the dialog
                    // reports it as checked again.
                    Set set = CollectionsKt.toMutableSet(StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this).getLocationSourceProviders());
                    set.add(provider);
                    list = CollectionsKt.toList(set);
                } else {
                    // remove takes out one occurrence, which is all there is when additions went
                    // through the set.
                    list = CollectionsKt.toMutableList(StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this).getLocationSourceProviders());
                    list.remove(provider);
                }
                model.setLocationSourceProviders(list);
                // The subtitle is rebuilt from what the view model now returns, joined with commas
                // and with no length limit.
                StartRecordingSettingsFragment.access$getBinding(StartRecordingSettingsFragment.this).providersButton
                        .setSubtitle(CollectionsKt.joinToString(StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this).getLocationSourceProviders(),
                        ", ", "", "", -1, "...", null));
            }

            @Override
            public Object invoke(Object o1, Object o2, Object o3) {
                onProviderChecked(((Number) o1).intValue(), (Boolean) o2, (Bundle) o3);
                return Unit.INSTANCE;
            }
        }
        FragmentResultHelpersKt.setMultiChoiceListener(this, PROVIDERS_REQUEST_KEY, new ProviderObserver());

        final class FilterObserver extends Lambda implements Function3 {
            FilterObserver() {
                super(3);
            }

            /**
             * Uses the same add and remove logic as ProviderObserver, applied to the view model's
             * filter list and the filters button.
             */
            public final void onFilterChecked(int index, boolean checked, Bundle bundle) {
                Intrinsics.checkNotNullParameter(bundle, "<anonymous parameter 2>");
                LocationManager.LocationFilter filter = LocationManager.LocationFilter.values()[index];
                StartRecordingSettingsViewModel model = StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this);
                List list;
                if (checked) {
                    Set set = CollectionsKt.toMutableSet(StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this).getKalmanFilter());
                    set.add(filter);
                    list = CollectionsKt.toList(set);
                } else {
                    list = CollectionsKt.toMutableList(StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this).getKalmanFilter());
                    list.remove(filter);
                }
                model.setKalmanFilter(list);
                StartRecordingSettingsFragment.access$getBinding(StartRecordingSettingsFragment.this).filtersButton
                        .setSubtitle(CollectionsKt.joinToString(StartRecordingSettingsFragment.access$getViewModel(StartRecordingSettingsFragment.this).getKalmanFilter(),
                        ", ", "", "", -1, "...", null));
            }

            @Override
            public Object invoke(Object o1, Object o2, Object o3) {
                onFilterChecked(((Number) o1).intValue(), (Boolean) o2, (Bundle) o3);
                return Unit.INSTANCE;
            }
        }
        FragmentResultHelpersKt.setMultiChoiceListener(this, FILTERS_REQUEST_KEY, new FilterObserver());

        WidgetHeaderBinding header = binding().widgetHeader;
        Intrinsics.checkNotNullExpressionValue(header, "binding.widgetHeader");
        HeaderExt.setupHeader(this, header, getString(AppStrings.recording_settings));
        binding().widgetHeader.backButton.setOnClickListener(view1 -> onCloseClick(this, view1));
        ConstraintLayout constraintLayout = binding().footer;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.footer");
        // Applies the InsetsApplier configuration to the footer layout.
        InsetterDslKt.applyInsetter(constraintLayout, StartRecordingSettingsFragment$InsetsApplier.INSTANCE);
        RouteActivity[] values = RouteActivity.values();
        int length = values.length;
        // Finds the first activity whose id equals the stored id. When none matches, routeActivity
        // ends as null and the activity button keeps its layout defaults.
        int i = 0;
        RouteActivity routeActivity;
        while (true) {
            if (i >= length) {
                routeActivity = null;
                break;
            }
            routeActivity = values[i];
            if (routeActivity.getId() == viewModel().getRouteActivityId()) {
                break;
            }
            i++;
        }
        if (routeActivity != null) {
            bindRouteActivity(routeActivity);
        }
        binding().activityButton.setOnClickListener(view1 -> onRouteClick(this, view1));
        // Toggle buttons show the stored value before their listeners are set, so the first click
        // flips from the real state.
        binding().offlineButton.setSelected(viewModel().getOffline());
        binding().offlineButton.setOnClickListener(view1 -> onOfflineClick(this, view1));
        binding().keepScreenOnButton.setSelected(viewModel().getKeepScreenOn());
        binding().keepScreenOnButton.setOnClickListener(view1 -> onKeepScreenClick(this, view1));
        // The SOS button is selected when at least one contact is chosen.
        binding().sosButton.setSelected(!viewModel().getSosContacts().isEmpty());
        RecordingSettingsButton recordingSettingsButton = binding().sosButton;
        int size = viewModel().getSosContacts().size();
        // More than one contact uses the plural text; zero or one uses the singular text. {num} is
        // replaced by the count, so 3 contacts give the plural text with 3.
        String contactsText = getString(size > 1 ? AppStrings.contacts_count_many : AppStrings.contacts_count_one);
        Intrinsics.checkNotNullExpressionValue(contactsText, "getString(\n             \u2026     },\n                )");
        recordingSettingsButton.setSubtitle(StringsKt.replace(contactsText, "{num}", String.valueOf(size), false));
        binding().sosButton.setOnClickListener(view1 -> onSosClick(this, view1));
        bindTracking();
        // The debug setting controls whether the GGA text and the providers and filters buttons
        // are visible. When it is off they are GONE but still bound.
        final boolean debug = ContextProvider.Companion.isDebugSettingEnabled();
        View ggaView = binding().gga;
        Intrinsics.checkNotNullExpressionValue(ggaView, "binding.gga");
        ggaView.setVisibility(debug ? View.VISIBLE : View.GONE);
        // The providers and filters buttons are always shown as selected, with subtitles listing
        // the current values separated by commas.
        binding().providersButton.setSelected(true);
        View providersButton = binding().providersButton;
        Intrinsics.checkNotNullExpressionValue(providersButton, "binding.providersButton");
        providersButton.setVisibility(debug ? View.VISIBLE : View.GONE);
        binding().providersButton.setSubtitle(CollectionsKt.joinToString(viewModel().getLocationSourceProviders(), ", ", "", "", -1, "...", null));
        binding().providersButton.setOnClickListener(view1 -> onProvidersClick(this, view1));
        binding().filtersButton.setSelected(true);
        View filtersButton = binding().filtersButton;
        Intrinsics.checkNotNullExpressionValue(filtersButton, "binding.filtersButton");
        filtersButton.setVisibility(!debug ? View.GONE : View.VISIBLE);
        binding().filtersButton.setSubtitle(CollectionsKt.joinToString(viewModel().getKalmanFilter(), ", ", "", "", -1, "...", null));
        binding().filtersButton.setOnClickListener(view1 -> onFiltersClick(this, view1));
        binding().applyButton.setOnClickListener(view1 -> onApplyClick(this, view1));
        binding().startButton.setOnClickListener(view1 -> onNotificationClick(this, view1));
        // Forces the searching state at start, so the indicator begins pulsing before any reading
        // arrives. The infinite value lies above the threshold.
        updateGpsLevel(Double.valueOf(Double.POSITIVE_INFINITY), true);

        LiveData locationEvents = viewModel().getLocation();
        LifecycleOwner locationOwner = getViewLifecycleOwner();
        Function1 locationLogger = StartRecordingSettingsFragment$LocationLogger.INSTANCE;
        // Location values are only logged, through LocationLogger.
        locationEvents.observe(locationOwner, value -> observeLocation(locationLogger, value));

        LiveData gga = viewModel().getNmeaGga();
        LifecycleOwner ggaOwner = getViewLifecycleOwner();
        final class GgaObserver extends Lambda implements Function1 {
            GgaObserver() {
                super(1);
            }

            /**
             * Logs each GGA record and shows its message in the gga text view, which is visible
             * only when the debug setting is on.
             */
            public final void onGga(GgaRecord sentence) {
                Timber.Forest.d("ggaLiveData: %s", sentence);
                StartRecordingSettingsFragment.access$getBinding(StartRecordingSettingsFragment.this).gga.setText(sentence.getMessage());
            }

            @Override
            public Object invoke(Object o1) {
                onGga((GgaRecord) o1);
                return Unit.INSTANCE;
            }
        }
        Function1 ggaObserver = new GgaObserver();
        gga.observe(ggaOwner, value -> observeGga(ggaObserver, value));

        LiveData horizontalDilutionEvents = viewModel().accuracyEvent();
        LifecycleOwner hdopOwner = getViewLifecycleOwner();
        final class HdopObserver extends Lambda implements Function1 {
            HdopObserver() {
                super(1);
            }

            /**
             * Each new reading updates the indicator without force, so the indicator changes only
             * when the quality band changes.
             */
            public final void onHdop(Double hdop) {
                Timber.Forest.d("horizontalDilutionOfPrecisionLiveData: %s", hdop);
                StartRecordingSettingsFragment.updateGpsLevel$default(StartRecordingSettingsFragment.this, hdop, false, 2, null);
            }

            @Override
            public Object invoke(Object o1) {
                onHdop((Double) o1);
                return Unit.INSTANCE;
            }
        }
        Function1 hdopObserver = new HdopObserver();
        horizontalDilutionEvents.observe(hdopOwner, value -> observeHdop(hdopObserver, value));

        LiveData navigateEvent = viewModel().getSettings();
        LifecycleOwner errorOwner = getViewLifecycleOwner();
        final class ResolutionObserver extends Lambda implements Function1 {
            ResolutionObserver() {
                super(1);
            }

            public final void onApiException(ApiException exception) {
                // Only resolvable exceptions with status code 6 are acted on, by launching their
                // resolution through settingsLauncher. Other exceptions are dropped.
                if (exception instanceof ResolvableApiException && ((ResolvableApiException) exception).getStatusCode() == 6) {
                    try {
                        StartRecordingSettingsFragment.access$getSettingsLauncher(StartRecordingSettingsFragment.this)
                                .launch(new IntentSenderRequest.Builder(((ResolvableApiException) exception).getResolution()).build());
                    } catch (ActivityNotFoundException e) {
                        // If no activity can handle the resolution, the error screen is shown
                        // instead.
                        ErrorNavigatorKt.showFragmentError(StartRecordingSettingsFragment.this, e, null, null, null, null, AppErrorCode.NONE, true, null, 0);
                    }
                }
            }

            @Override
            public Object invoke(Object o1) {
                onApiException((ApiException) o1);
                return Unit.INSTANCE;
            }
        }
        Function1 resolutionObserver = new ResolutionObserver();
        navigateEvent.observe(errorOwner, value -> observeError(resolutionObserver, value));

        LiveData startEvents = viewModel().getStartEvents();
        LifecycleOwner startOwner = getViewLifecycleOwner();
        final class BatteryDialogObserver extends Lambda implements Function1 {
            BatteryDialogObserver() {
                super(1);
            }

            /**
             * Each start event opens the battery saver dialog. Its answers return under
             * BATTERY_REQUEST_KEY, where BatterySaverObserver handles the positive one.
             */
            public final void showBatterySaverDialog(Unit unit) {
                MapFragmentUtils.navigate(StartRecordingSettingsFragment.this,
                        AppDirections.ActionFactory.alertDialog(AppStrings.battery_saver_title, null, AppStrings.battery_saver_message, null, 0, null, 0, true, Integer.MIN_VALUE, 0, AppStrings.battery_saver_settings, null, 0, Integer.MIN_VALUE, 0, null, 0, AppStrings.cancel, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, null, null, 0, null, -1, 0, null, StartRecordingSettingsFragment.access$getBatteryRequestKey()));
            }

            @Override
            public Object invoke(Object o1) {
                showBatterySaverDialog((Unit) o1);
                return Unit.INSTANCE;
            }
        }
        Function1 batteryDialogObserver = new BatteryDialogObserver();
        startEvents.observe(startOwner, value -> observeStart(batteryDialogObserver, value));

        LiveData accuracyEvents = viewModel().accuracyEvents();
        LifecycleOwner accuracyOwner = getViewLifecycleOwner();
        final class AccuracyObserver extends Lambda implements Function1 {
            AccuracyObserver() {
                super(1);
            }

            /**
             * Shows the low-accuracy dialog, whose answers return under START_REQUEST_KEY. With
             * the debug setting on, the message slot is 0 and a details line adds the raw value,
             * for example the low-accuracy text followed by (hdop=7.5). A value equal to
             * Double.MAX_VALUE is shown as none. Without the debug setting, only the standard
             * message is passed.
             */
            public final void showAccuracyDialog(Double hdop) {
                Fragment fragment = StartRecordingSettingsFragment.this;
                int message = debug ? 0 : AppStrings.gps_accuracy_low;
                String details;
                if (debug) {
                    details = String.format("%s (hdop=%s)",
                            Arrays.copyOf(new Object[]{fragment.getString(AppStrings.gps_accuracy_low),
                            Intrinsics.areEqual(hdop, Double.MAX_VALUE) ? "none" : String.valueOf(hdop)}, 2));
                    Intrinsics.checkNotNullExpressionValue(details, "format(this, *args)");
                } else {
                    details = null;
                }
                MapFragmentUtils.navigate(fragment,
                        AppDirections.ActionFactory.alertDialog(0, null, message, details, 0, null, 0, true, Integer.MIN_VALUE, 0, AppStrings.wait_for_gps, null, 0, Integer.MIN_VALUE, 0, null, 0, AppStrings.start_anyway, null, 0, MaterialColors.getColor(StartRecordingSettingsFragment.this.requireContext(), R.attr.colorOnSurface, 0), 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, null, null, 0, null, -1, 0, null, StartRecordingSettingsFragment.access$getStartRequestKey()));
            }

            @Override
            public Object invoke(Object o1) {
                showAccuracyDialog((Double) o1);
                return Unit.INSTANCE;
            }
        }
        Function1 accuracyObserver = new AccuracyObserver();
        accuracyEvents.observe(accuracyOwner, value -> observeAccuracy(accuracyObserver, value));

        LiveData navigateEvents = viewModel().getNavigateEvents();
        LifecycleOwner navigateOwner = getViewLifecycleOwner();
        // PreDrawObserver defers each navigation event to the next pre-draw of the root view.
        Function1 navigateObserver = new StartRecordingSettingsFragment$PreDrawObserver(view, this);
        navigateEvents.observe(navigateOwner, value -> observeNavigate(navigateObserver, value));
    }

    /**
     * Applies Kotlin default-argument handling. When bit 2 is set in mask, force was not supplied
     * and becomes false whatever value was passed. HdopObserver calls this with mask 2.
     */
    static void updateGpsLevel$default(StartRecordingSettingsFragment fragment, Double hdop, boolean force, int mask, Object marker) {
        fragment.updateGpsLevel(hdop, (mask & 2) != 0 ? false : force);
    }

    /**
     * Static accessors that let the local observer classes and the handler classes in this package
     * reach private members.
     */
    public static final FragmentStartRecordingSettingsBinding access$getBinding(StartRecordingSettingsFragment fragment) {
        return fragment.binding();
    }

    public static final int access$getStartRequestKey() {
        return START_REQUEST_KEY;
    }

    public static final ActivityResultLauncher access$getSettingsLauncher(StartRecordingSettingsFragment fragment) {
        return fragment.settingsLauncher;
    }

    public static final int access$getBatteryRequestKey() {
        return BATTERY_REQUEST_KEY;
    }

    public static final StartRecordingSettingsViewModel access$getViewModel(StartRecordingSettingsFragment fragment) {
        return fragment.viewModel();
    }

    public static final void access$bindRouteActivity(StartRecordingSettingsFragment fragment, RouteActivity routeActivity) {
        fragment.bindRouteActivity(routeActivity);
    }

    /**
     * FragmentCallbacks implementation: the host is this fragment, and the other values come from
     * the view model.
     */
    @Override
    public StartRecordingSettingsFragment getHostFragment() {
        return this;
    }

    @Override
    public Set getRecipients() {
        return viewModel().getRecipients();
    }

    @Override
    public Set getContacts() {
        return viewModel().getContacts();
    }

    @Override
    public String getUrl() {
        // Returns null when no live tracking is set.
        LiveTracking liveTracking = viewModel().getTracking();
        if (liveTracking != null) {
            return liveTracking.getUrl();
        }
        return null;
    }

    // Random keys that route dialog results back to this fragment
    private static final int ROUTE_REQUEST_KEY = Random.Default.nextInt();
    /**
     * Each key is drawn once when the class loads and stays fixed for the process. A dialog must
     * be opened with the same constant that its listener was registered under.
     */
    private static final int PROVIDERS_REQUEST_KEY = Random.Default.nextInt();
    private static final int FILTERS_REQUEST_KEY = Random.Default.nextInt();
    private static final int START_REQUEST_KEY = Random.Default.nextInt();
    private static final int BATTERY_REQUEST_KEY = Random.Default.nextInt();
    private static final int HDOP_REQUEST_KEY = Random.Default.nextInt();
}
