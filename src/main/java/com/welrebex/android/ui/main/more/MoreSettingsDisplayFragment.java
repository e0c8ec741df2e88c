/*
 * Shows the display settings screen inflated from R.xml.settings_display and wires each preference
 * to MoreSettingsDisplayViewModel. The isStandalone navigation argument decides which groups are
 * visible, whether transitions and list insets are applied, and whether the display group has a
 * title. Live tracking goes through the view model: the switch asks it to start or stop, and two
 * LiveData observers on the view lifecycle then update the switch and URL row through
 * LiveTrackingLoaded and LiveTrackingCleared. Color picker results come back under two random
 * request keys, and the fragment also acts as the FragmentCallbacks host for sharing the tracking
 * URL.
 */
package com.welrebex.android.ui.main.more;

import dev.chrisbanes.insetter.InsetterDslKt;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavArgsLazy;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import com.welrebex.android.R;
import com.welrebex.android.data.model.LiveTracking;
import com.welrebex.android.data.model.settings.MapMyLocationOffset;
import com.welrebex.android.data.model.settings.MapMyLocationTilting;
import com.welrebex.android.data.model.SystemUnit;
import com.welrebex.android.ui.common.fragment.FragmentCallbacks;
import com.welrebex.android.ui.common.preference.LiveTrackingUrlPreference;
import com.welrebex.android.ui.common.preference.RoutePreference;
import com.welrebex.android.ui.common.preference.UserSystemUnitListPreference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.text.StringsKt;

import app.permissions.FragmentPermissionsKt;
import app.permissions.PermissionRequest;
import app.ui.map.FragmentResultHelpersKt;
import app.loadstate.ResultStatesKt;
import com.welrebex.android.data.ResultAsyncState;
import util.MapFragmentUtils;
import util.ModelDefaultsKt;
import dev.chrisbanes.insetter.InsetterDslKt;
import androidx.transition.Slide;

public final class MoreSettingsDisplayFragment extends Hilt_MoreSettingsDisplayFragment implements FragmentCallbacks {
    public static final Companion Companion = new Companion(null);
    /**
     * Fixed for the process at class load, so the listener registered in onViewCreated and the
     * picker opened by the route row carry the same key.
     */
    private static final int routeRequestKey;
    /**
     * Paired with the trace row's picker navigation and the TiltingSelected listener.
     */
    private static final int traceRequestKey;
    /**
     * Built once per fragment instance in the constructor and launched each time the URL row is
     * clicked.
     */
    private final PermissionRequest locationPermissionLauncher;
    /**
     * Reads MoreSettingsDisplayFragmentArgs lazily from the arguments bundle;
     * FragmentArgumentsProvider throws if the fragment has no arguments.
     */
    private final NavArgsLazy settingsArgs;
    /**
     * Lazy view model lookup: nothing is created until getViewModel() is first called, which here
     * happens no earlier than onViewCreated.
     */
    private final Lazy viewModelDelegate;
    // Random request keys for the route and trace color picker results
    static {
        Random.Default keys = Random.Default;
        routeRequestKey = keys.nextInt();
        traceRequestKey = keys.nextInt();
    }
    public MoreSettingsDisplayFragment() {
        // NavArgsLazy parses the args on first access and then caches them, so every
        // isStandalone() call reads the same object.
        this.settingsArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(MoreSettingsDisplayFragmentArgs.class), new FragmentArgumentsProvider(this));
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // LazyThreadSafetyMode.NONE resolves the owner without locking, which assumes use from one
        // thread. This single Lazy is shared by the store, extras and factory providers, so all
        // three see the same owner.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerProvider(fragmentProvider));
        // The extras provider gets null, so DefaultCreationExtrasProvider falls back to the
        // owner's default extras; the factory falls back to this fragment's default factory.
        this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MoreSettingsDisplayViewModel.class), new ViewModelStoreProvider(ownerLazy), new DefaultCreationExtrasProvider(null, ownerLazy), new DefaultFactoryProvider(this, ownerLazy));
        // The request is bound to this permission string now; its callbacks are supplied later, at
        // launch time.
        this.locationPermissionLauncher = FragmentPermissionsKt.createRequest(this, "android.permission.READ_CONTACTS");
    }
    private final MoreSettingsDisplayFragmentArgs getDisplaySettings() { return (MoreSettingsDisplayFragmentArgs)this.settingsArgs.getValue(); }
    private final MoreSettingsDisplayViewModel getViewModel() { return (MoreSettingsDisplayViewModel)this.viewModelDelegate.getValue(); }
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) { setPreferencesFromResource(R.xml.settings_display, null); }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Transitions are set only for the standalone screen; otherwise none are set here.
        if (getDisplaySettings().isStandalone()) {
            TransitionSet transitionSet = new TransitionSet();
            Transition fade = new Fade(Fade.IN);
            long duration = ModelDefaultsKt.getAnimationDuration();
            long divisor = 2;
            // On enter, the fade-in waits half the animation duration and then runs for the full
            // duration, alongside a full-length slide, both decelerated with factor 2. With a 300
            // ms duration the fade runs from 150 to 450 ms while the slide runs from 0 to 300 ms.
            this.setEnterTransition(transitionSet.addTransition(fade.setStartDelay((duration / divisor)).setDuration(ModelDefaultsKt.getAnimationDuration())).addTransition(new Slide().setDuration(ModelDefaultsKt.getAnimationDuration())).setInterpolator(new DecelerateInterpolator(2.0f)));
            // On return, the fade-out and the slide both run for half the duration; 300 ms gives
            // 150 ms each.
            this.setReturnTransition(new TransitionSet().addTransition(new Fade(Fade.OUT).setDuration((ModelDefaultsKt.getAnimationDuration() / divisor))).addTransition(new Slide().setDuration((ModelDefaultsKt.getAnimationDuration() / divisor))));
        }
        // Result listener for routeRequestKey. The int it receives is used as an index into
        // getEditorColors(), so it must lie within that array or the lookup throws
        // ArrayIndexOutOfBoundsException. The Bundle is not read.
        final class OffsetSelected extends Lambda implements Function2 {
            public final void onResult(int requestKey, Bundle result) {
                Intrinsics.checkNotNullParameter(result, "<anonymous parameter 1>");
                MoreSettingsDisplayFragment.this.getViewModel().setEditorColorOne(MoreSettingsDisplayFragment.this.getViewModel().getEditorColors()[requestKey]);
            }
            OffsetSelected() { super(2); }
            @Override
            public Object invoke(Object p1, Object p2) {
                this.onResult(((Number)p1).intValue(), (Bundle)p2);
                return Unit.INSTANCE;
            }
        }
        // Uses the same static key that the route row passes to the picker.
        FragmentResultHelpersKt.setItemListener(this, MoreSettingsDisplayFragment.routeRequestKey, new OffsetSelected());
        // Same lookup as OffsetSelected, but stores the color with setEditorColorTwo and listens
        // on traceRequestKey.
        final class TiltingSelected extends Lambda implements Function2 {
            public final void onResult(int requestKey, Bundle result) {
                Intrinsics.checkNotNullParameter(result, "<anonymous parameter 1>");
                MoreSettingsDisplayFragment.this.getViewModel().setEditorColorTwo(MoreSettingsDisplayFragment.this.getViewModel().getEditorColors()[requestKey]);
            }
            TiltingSelected() { super(2); }
            @Override
            public Object invoke(Object p1, Object p2) {
                this.onResult(((Number)p1).intValue(), (Bundle)p2);
                return Unit.INSTANCE;
            }
        }
        FragmentResultHelpersKt.setItemListener(this, MoreSettingsDisplayFragment.traceRequestKey, new TiltingSelected());
        View bottomNavigation = this.getFragmentBinding().bottomNavigation;
        Intrinsics.checkNotNullExpressionValue(bottomNavigation, "fragmentBinding.bottomNavigation");
        // GONE: the bottom bar takes no space on this screen.
        bottomNavigation.setVisibility(View.GONE);
        // Starts without an item animator so the initial visibility and summary changes below are
        // not animated; the switch listener installs a DefaultItemAnimator once the user toggles
        // tracking.
        this.getListView().setItemAnimator(null);

        if (this.getDisplaySettings().isStandalone()) {
            final RecyclerView listView = this.getListView();
            Intrinsics.checkNotNullExpressionValue(listView, "listView");
            // Insets are applied to the list only in standalone mode.
            InsetterDslKt.applyInsetter(listView, ListInsetsConfig.INSTANCE);
        }

        // findPreference returns null for keys missing from the XML, so each block below is
        // guarded. A key that maps to a different preference type fails its cast with
        // ClassCastException.
        final Preference alertsGroup = (PreferenceGroup)this.findPreference("alerts");
        final Preference liveTrackingGroup = (PreferenceGroup)this.findPreference("live_tracking");
        final SwitchPreference liveTrackingEnabled = (SwitchPreference)this.findPreference("live_tracking_enabled");
        final LiveTrackingUrlPreference liveTrackingUrl = (LiveTrackingUrlPreference)this.findPreference("live_tracking_url");
        final Preference liveTrackingInterval = (PreferenceScreen)this.findPreference("live_tracking_interval");
        final Preference offlinePreference = (Preference)this.findPreference("offline");
        final Preference displayGroup = (PreferenceGroup)this.findPreference("display");
        // These keys are the prefix joined to the setting name, e.g.
        // "SharedPreferencesHelper:accountSystemUnit".
        final Preference mapTileHd = (SwitchPreference)this.findPreference("SharedPreferencesHelper:" + "settingsDisplayMapTileHd");
        final UserSystemUnitListPreference systemUnitPreference = (UserSystemUnitListPreference)this.findPreference("SharedPreferencesHelper:" + "accountSystemUnit");
        final ListPreference mapOffsetPreference = (ListPreference)this.findPreference("SharedPreferencesHelper:" + "settingsDisplayMapMyLocationOffset");
        final ListPreference mapTiltingPreference = (ListPreference)this.findPreference("SharedPreferencesHelper:" + "settingsDisplayMapMyLocationTilting");
        final RoutePreference routeThicknessPreference = (RoutePreference)this.findPreference("SharedPreferencesHelper:" + "settingsDisplayRouteThickness");
        final RoutePreference traceThicknessPreference = (RoutePreference)this.findPreference("SharedPreferencesHelper:" + "settingsDisplayTraceThickness");

        // The alerts, live tracking and offline rows are shown only on the standalone screen.
        if (alertsGroup != null) {
            alertsGroup.setVisible(this.getDisplaySettings().isStandalone());
        }

        if (liveTrackingGroup != null) {
            liveTrackingGroup.setVisible(this.getDisplaySettings().isStandalone());
        }

        if (liveTrackingEnabled != null) {
            final LiveTracking trackingData = this.getViewModel().getTracking();
            // Initially checked exactly when a tracking object exists and has a non-null hash; a
            // null tracking counts as off.
            liveTrackingEnabled.setChecked((trackingData != null ? trackingData.getHash() : null) != null);
            liveTrackingEnabled.setOnPreferenceChangeListener(((preference, newValue) -> {
                Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");

                // From the first toggle on, list changes such as the URL row appearing or
                // disappearing are animated.
                this.getListView().setItemAnimator(new DefaultItemAnimator());

                // Because areEqual compares against true, a null or non-Boolean newValue counts as
                // off and stops tracking.
                if (Intrinsics.areEqual(newValue, true)) {
                    this.getViewModel().startTracking(this.getViewModel().getRouteId());
                } else {
                    this.getViewModel().stopTracking();
                }

                // Returning false keeps the switch unchanged here. It is flipped later, by the
                // tracking-state and error observers, through LiveTrackingLoaded and
                // LiveTrackingCleared.
                return false;
            }));
        }

        if (liveTrackingUrl != null) {
            final boolean enabled;
            // The URL row is visible only in standalone mode with a tracking hash present, so a
            // non-standalone screen hides it even while tracking runs.
            if (this.getDisplaySettings().isStandalone()) {
                final LiveTracking tracking = this.getViewModel().getTracking();
                enabled = (tracking != null ? tracking.getHash() : null) != null;
            } else {
                enabled = false;
            }
            liveTrackingUrl.setVisible(enabled);
            final LiveTracking trackingData = this.getViewModel().getTracking();
            // The summary shows the tracking URL, or is null when nothing is tracked.
            liveTrackingUrl.setSummary((trackingData != null ? trackingData.getUrl() : null));
            liveTrackingUrl.setOnPreferenceClickListener((preference -> {
                Intrinsics.checkNotNullParameter(preference, "it");
                // Each click launches the request with fresh rationale, result and share callbacks
                // built over this fragment; the third argument is null.
                this.locationPermissionLauncher.launch(new LocationRationaleHandler(this), new LocationPermissionResult(this), null, new LiveTrackingPermissionCheck(liveTrackingUrl, this));

                // Returning true marks the click as handled.
                return true;
            }));
        }

        if (liveTrackingInterval != null) {
            final String intervalText = this.getString(R.string.minute_short);
            Intrinsics.checkNotNullExpressionValue(intervalText, "getString(R.string.minute_short)");
            // Replaces the {minutes} placeholder case-sensitively (false means do not ignore
            // case). For example, a text of "{minutes} min" with an interval of 15 becomes "15
            // min".
            liveTrackingInterval.setSummary(StringsKt.replace(intervalText, "{minutes}", String.valueOf(this.getViewModel().getIntervalMinutes()), false));
        }

        if (offlinePreference != null) {
            offlinePreference.setVisible(this.getDisplaySettings().isStandalone());
        }

        if (displayGroup != null) {
            // Non-standalone screens get an empty title rather than null.
            displayGroup.setTitle(this.getDisplaySettings().isStandalone() ? this.getString(R.string.settings_display_title) : "");
        }

        if (systemUnitPreference != null) {
            // Editing the unit is allowed only when the view model reports it as editable; the row
            // stays visible either way.
            systemUnitPreference.setEnabled(this.getViewModel().isSystemUnitEditable());

            // Labels and values come from two values() calls in the same enum order, so entry i
            // and entry value i describe the same unit.
            final SystemUnit[] units = SystemUnit.values();
            final Collection unitNames = new ArrayList(units.length);
            for (final SystemUnit unit : units) {
                unitNames.add(this.getString(unit.getNameRes()));
            }
            systemUnitPreference.setEntries((CharSequence[]) unitNames.toArray(new String[0]));

            final SystemUnit[] unitValues = SystemUnit.values();
            final Collection unitKeys = new ArrayList(unitValues.length);
            for (final SystemUnit unit : unitValues) {
                // The stored value is the constant name lower-cased with Locale.ROOT, so a
                // constant FOO_BAR is stored as "foo_bar" whatever the device locale.
                final String key = unit.name().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(key, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                unitKeys.add(key);
            }
            systemUnitPreference.setEntryValues((CharSequence[]) unitKeys.toArray(new String[0]));
        }

        if (mapOffsetPreference != null) {
            final MapMyLocationOffset[] offsets = MapMyLocationOffset.values();
            final Collection offsetNames = new ArrayList(offsets.length);
            for (final MapMyLocationOffset offset : offsets) {
                offsetNames.add(this.getString(offset.getNameRes()));
            }
            mapOffsetPreference.setEntries((CharSequence[]) offsetNames.toArray(new String[0]));

            final MapMyLocationOffset[] offsetValues = MapMyLocationOffset.values();
            final Collection offsetKeys = new ArrayList(offsetValues.length);
            for (final MapMyLocationOffset offset : offsetValues) {
                // Stored values are ordinals as strings, so the third offset is stored as "2", and
                // reordering the enum changes what stored values mean.
                offsetKeys.add(String.valueOf(offset.ordinal()));
            }
            mapOffsetPreference.setEntryValues((CharSequence[]) offsetKeys.toArray(new String[0]));
            // The summary is derived from the stored value each time: the string is parsed back to
            // an ordinal and mapped through getOrDefault to a name. A non-numeric value throws
            // NumberFormatException, and a missing value fails the null check.
            mapOffsetPreference.setSummaryProvider((preference -> {
                Intrinsics.checkNotNullParameter(preference, "it");
                MapMyLocationOffset.Companion offsetCompanion = MapMyLocationOffset.Companion;
                String value = mapOffsetPreference.getValue();
                Intrinsics.checkNotNullExpressionValue(value, "value");

                return this.getString(offsetCompanion.getOrDefault(Integer.parseInt(value)).getNameRes());
            }));
        }

        // Same ordinal scheme and summary lookup as the offset row, applied to
        // MapMyLocationTilting.
        if (mapTiltingPreference != null) {
            final MapMyLocationTilting[] tiltings = MapMyLocationTilting.values();
            final Collection tiltingNames = new ArrayList(tiltings.length);
            for (final MapMyLocationTilting tilting : tiltings) {
                tiltingNames.add(this.getString(tilting.getNameRes()));
            }
            mapTiltingPreference.setEntries((CharSequence[]) tiltingNames.toArray(new String[0]));

            final MapMyLocationTilting[] tiltingValues = MapMyLocationTilting.values();
            final Collection tiltingKeys = new ArrayList(tiltingValues.length);
            for (final MapMyLocationTilting tilting : tiltingValues) {
                tiltingKeys.add(String.valueOf(tilting.ordinal()));
            }
            mapTiltingPreference.setEntryValues((CharSequence[]) tiltingKeys.toArray(new String[0]));
            mapTiltingPreference.setSummaryProvider((preference -> {
                Intrinsics.checkNotNullParameter(preference, "it");
                MapMyLocationTilting.Companion tiltingCompanion = MapMyLocationTilting.Companion;
                String value = mapTiltingPreference.getValue();
                Intrinsics.checkNotNullExpressionValue(value, "value");

                return this.getString(tiltingCompanion.getOrDefault(Integer.parseInt(value)).getNameRes());
            }));
        }

        if (routeThicknessPreference != null) {
            routeThicknessPreference.setClickListener((preference -> {
                Intrinsics.checkNotNullParameter(preference, "preference");
                // Opens the color picker with the editor colors and routeRequestKey, so the result
                // comes back under the key OffsetSelected listens on.
                MapFragmentUtils.navigate(this, MoreSettingsDisplayFragmentDirections.Companion.actionToColorPicker(R.string.settings_display_line_color, R.string.cancel, this.getViewModel().getEditorColors(), routeRequestKey));
            }));
        }

        if (traceThicknessPreference != null) {
            traceThicknessPreference.setClickListener((preference -> {
                Intrinsics.checkNotNullParameter(preference, "preference");
                // Same picker as the route row, but keyed with traceRequestKey so that
                // TiltingSelected receives the choice.
                MapFragmentUtils.navigate(this, MoreSettingsDisplayFragmentDirections.Companion.actionToColorPicker(R.string.settings_display_line_color, R.string.cancel, this.getViewModel().getEditorColors(), traceRequestKey));
            }));
        }

        if (mapTileHd != null) {
            final String providerInfo = this.getString(R.string.settings_display_hd_info);
            Intrinsics.checkNotNullExpressionValue(providerInfo, "getString(R.string.settings_display_hd_info)");
            // Joins the provider labels with ", " and no prefix, postfix or limit (-1), then fills
            // {providers}; providers labelled A and B give "A, B".
            mapTileHd.setSummary(StringsKt.replace(providerInfo, "{providers}", CollectionsKt.joinToString(this.getViewModel().getHdTileProviders(), ", ", "", "", -1, "...", TileProviderLabel.INSTANCE), false));
        }

        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are added again on each onViewCreated.
        LiveData trackingData = this.getViewModel().getTrackingState();
        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();

        final class TrackingObserver extends Lambda implements Function1 {
            public final void onState(ResultAsyncState state) {
                Intrinsics.checkNotNullExpressionValue(state, "state");
                // LiveTrackingLoaded is built over the same two preferences found above, either of
                // which may be null.
                ResultStatesKt.onStateFragment(state, MoreSettingsDisplayFragment.this, new LiveTrackingLoaded(liveTrackingEnabled, liveTrackingUrl));
            }

            TrackingObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.onState((ResultAsyncState)p1);
                return Unit.INSTANCE;
            }
        }

        final Function1 trackingCallback = new TrackingObserver();

        trackingData.observe(lifecycleOwner, value -> trackingCallback.invoke(value));

        final LiveData permissionData = this.getViewModel().getTrackingError();
        final LifecycleOwner permissionOwner = this.getViewLifecycleOwner();

        final class PermissionObserver extends Lambda implements Function1 {
            public final void onState(ResultAsyncState state) {
                Intrinsics.checkNotNullExpressionValue(state, "state");
                // The argument passed to this callback is ignored; LiveTrackingCleared takes none
                // and is rebuilt for each state.
                ResultStatesKt.onStateFragment(state, MoreSettingsDisplayFragment.this, unit -> (Unit) new LiveTrackingCleared(liveTrackingEnabled, liveTrackingUrl).invoke());
            }

            PermissionObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                this.onState((ResultAsyncState)p1);
                return Unit.INSTANCE;
            }
        }

        final Function1 permissionCallback = new PermissionObserver();

        permissionData.observe(permissionOwner, value -> permissionCallback.invoke(value));
    }

    @Override
    public Set getRecipients() { return this.getViewModel().getRecipients(); }

    @Override
    public Set getContacts() { return this.getViewModel().getContacts(); }

    @Override
    public String getUrl() {
        LiveTracking tracking = this.getViewModel().getTracking();
        return ((tracking != null) ? tracking.getUrl() : null);
    }

    @Override
    public MoreSettingsDisplayFragment getHostFragment() { return this; }
    /**
     * Holds no members; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
