/*
 * Drives the main "more" settings screen: it inflates the more_settings XML, hides the host's
 * bottom navigation, and shows the testing_features category only when the debug setting is on.
 * Click listeners on the reload, review and error-dialog entries forward to MoreSettingsViewModel,
 * which the fragment gets lazily through viewModelLazy. Seven LiveData streams from that view
 * model are observed against the view lifecycle: two are read as Booleans and mirrored into
 * force-feature switches, and five async states go to onStateFragment, three with a Snackbar
 * callback and two with empty callbacks.
 */
package com.welrebex.android.ui.main.more;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.welrebex.android.ContextProvider;
import com.welrebex.android.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.welrebex.android.data.ResultAsyncState;
import app.loadstate.ResultStatesKt;

public final class MoreSettingsFragment extends Hilt_MoreSettingsFragment {
    /**
     * Holds the view model until first use; getViewModel resolves it through the providers built
     * in the constructor.
     */
    private final Lazy viewModelLazy;

    public MoreSettingsFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // The owner lazy is unsynchronized (LazyThreadSafetyMode.NONE); the same owner is shared
        // by the store, creation-extras and factory providers below.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerProvider(fragmentProvider));
        // createViewModelLazy only returns a Lazy, so no view model is created while the fragment
        // is being constructed.
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(MoreSettingsViewModel.class),
            new ViewModelStoreProvider(owner),
            new CreationExtrasProvider(null, owner),
            new ViewModelFactoryProvider(this, owner)
        );
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is ignored; passing null inflates the whole more_settings hierarchy as the
        // screen root.
        setPreferencesFromResource(R.xml.more_settings, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View bottomNavigation = getFragmentBinding().bottomNavigation;
        Intrinsics.checkNotNullExpressionValue(bottomNavigation, "fragmentBinding.bottomNavigation");
        // Hides the host's bottom navigation while this screen is shown.
        bottomNavigation.setVisibility(View.GONE);
        // findPreference returns null when the key is missing from the inflated XML, so each
        // lookup below is guarded; a preference of another type would fail the cast.
        Preference testingFeatures = (PreferenceCategory) findPreference("testing_features");
        if (testingFeatures != null) {
            // The debug setting is read once per view creation, so the category's visibility
            // follows it only on the next onViewCreated.
            testingFeatures.setVisible(ContextProvider.Companion.isDebugSettingEnabled());
        }
        Preference reloadConfig = (PreferenceScreen) findPreference("reload_config");
        if (reloadConfig != null) {
            // Each listener captures this fragment and delegates to a static handler below that
            // returns true.
            reloadConfig.setOnPreferenceClickListener(preference -> onReloadConfigClick(this, preference));
        }
        Preference reloadConfigPoi = (PreferenceScreen) findPreference("reload_config_poi");
        if (reloadConfigPoi != null) {
            reloadConfigPoi.setOnPreferenceClickListener(preference -> onReloadConfigPoiClick(this, preference));
        }
        Preference reloadTileProviders = (PreferenceScreen) findPreference("reload_tile_providers");
        if (reloadTileProviders != null) {
            reloadTileProviders.setOnPreferenceClickListener(preference -> onReloadTileProvidersClick(this, preference));
        }
        Preference appReview = (PreferenceScreen) findPreference("app_review");
        if (appReview != null) {
            // The summary is filled from buildReviewDebugInfo once, when the view is created.
            appReview.setSummary(getViewModel().buildReviewDebugInfo());
            appReview.setOnPreferenceClickListener(preference -> onAppReviewClick(this, preference));
        }
        Preference appErrorDialog = (PreferenceScreen) findPreference("app_error_dialog");
        if (appErrorDialog != null) {
            appErrorDialog.setOnPreferenceClickListener(preference -> onAppErrorDialogClick(this, preference));
        }
        Preference serverErrorDialog = (PreferenceScreen) findPreference("server_error_dialog");
        if (serverErrorDialog != null) {
            serverErrorDialog.setOnPreferenceClickListener(preference -> onServerErrorDialogClick(this, preference));
        }
        // Every observer below is bound to the view lifecycle owner, so it is removed when the
        // view is destroyed and registered again on the next onViewCreated.
        LiveData recordingCount = getViewModel().getRecordingCount();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // The recording-count stream is cast to Boolean and mirrored into the forceAllFeatures
        // switch; a null emission fails the not-null check and throws.
        Function1 forceSettingsChangedCallback = it -> {
            SwitchPreference switchPreference = (SwitchPreference) findPreference("SharedPreferencesHelper:forceAllFeatures");
            if (switchPreference != null) {
                Intrinsics.checkNotNullExpressionValue((Boolean) it, "it");
                switchPreference.setChecked(((Boolean) it).booleanValue());
            }
            return Unit.INSTANCE;
        };

        recordingCount.observe(viewLifecycleOwner, value -> forceSettingsChangedCallback.invoke(value));
        LiveData recordingPeriod = getViewModel().getRecordingPeriod();
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        // The recording-period stream is likewise cast to Boolean and mirrored into the
        // forceNoFeature switch; if that switch is absent the value is dropped.
        Function1 forceNoFeatureCallback = it -> {
            SwitchPreference switchPreference = (SwitchPreference) findPreference("SharedPreferencesHelper:forceNoFeature");
            if (switchPreference != null) {
                Intrinsics.checkNotNullExpressionValue((Boolean) it, "it");
                switchPreference.setChecked(((Boolean) it).booleanValue());
            }
            return Unit.INSTANCE;
        };

        recordingPeriod.observe(viewLifecycleOwner2, value -> forceNoFeatureCallback.invoke(value));
        LiveData configRefreshStatus = getViewModel().getConfigRefreshStatus();
        LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
        // Each state callback rejects null, then passes the state, this fragment and a callback to
        // onStateFragment; here the callback shows the config-reloaded Snackbar.
        Function1 configRefreshCallback = it -> {
            Intrinsics.checkNotNullExpressionValue((ResultAsyncState) it, "it");
            ResultStatesKt.onStateFragment((ResultAsyncState) it, this, unit -> (Unit) new ConfigReloadedAction(this).invoke());
            return Unit.INSTANCE;
        };

        configRefreshStatus.observe(viewLifecycleOwner3, value -> configRefreshCallback.invoke(value));
        LiveData poiRefreshStatus = getViewModel().getPoiRefreshStatus();
        LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
        Function1 poiRefreshCallback = it -> {
            Intrinsics.checkNotNullExpressionValue((ResultAsyncState) it, "it");
            // Same pattern, with the POI-reloaded Snackbar as the callback.
            ResultStatesKt.onStateFragment((ResultAsyncState) it, this, unit -> (Unit) new ConfigPoiReloadedAction(this).invoke());
            return Unit.INSTANCE;
        };

        poiRefreshStatus.observe(viewLifecycleOwner4, value -> poiRefreshCallback.invoke(value));
        LiveData tileRefreshStatus = getViewModel().getTileRefreshStatus();
        LifecycleOwner viewLifecycleOwner5 = getViewLifecycleOwner();
        Function1 tileRefreshCallback = it -> {
            Intrinsics.checkNotNullExpressionValue((ResultAsyncState) it, "it");
            // Same pattern, with the tile-providers Snackbar as the callback.
            ResultStatesKt.onStateFragment((ResultAsyncState) it, this, unit -> (Unit) new TileProvidersReloadedAction(this).invoke());
            return Unit.INSTANCE;
        };

        tileRefreshStatus.observe(viewLifecycleOwner5, value -> tileRefreshCallback.invoke(value));
        LiveData testParsingStatus = getViewModel().getTestParsingStatus();
        LifecycleOwner viewLifecycleOwner6 = getViewLifecycleOwner();
        Function1 testParsingCallback = it -> {
            Intrinsics.checkNotNullExpressionValue((ResultAsyncState) it, "it");
            // The test-parsing state goes to onStateFragment with NoOpAction, whose body is empty,
            // so this fragment adds no message of its own for it.
            ResultStatesKt.onStateFragment((ResultAsyncState) it, this, unit -> (Unit) NoOpAction.INSTANCE.invoke());
            return Unit.INSTANCE;
        };

        testParsingStatus.observe(viewLifecycleOwner6, value -> testParsingCallback.invoke(value));
        LiveData patchUserStatus = getViewModel().getPatchUserStatus();
        LifecycleOwner viewLifecycleOwner7 = getViewLifecycleOwner();
        Function1 patchUserCallback = it -> {
            Intrinsics.checkNotNullExpressionValue((ResultAsyncState) it, "it");
            // The patch-user state is handled the same way with NoOpSecondAction, which also does
            // nothing.
            ResultStatesKt.onStateFragment((ResultAsyncState) it, this, unit -> (Unit) NoOpSecondAction.INSTANCE.invoke());
            return Unit.INSTANCE;
        };

        patchUserStatus.observe(viewLifecycleOwner7, value -> patchUserCallback.invoke(value));
    }

    /**
     * The first call creates or retrieves the view model through viewModelLazy; later calls return
     * that same instance.
     */
    private final MoreSettingsViewModel getViewModel() {
        return (MoreSettingsViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Starts a config refresh whose outcome arrives through getConfigRefreshStatus, observed in
     * onViewCreated; returning true marks the click as handled.
     */
    private static final boolean onReloadConfigClick(MoreSettingsFragment fragment, Preference it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        fragment.getViewModel().refreshConfig();
        return true;
    }

    /**
     * Starts a POI refresh whose outcome comes back through getPoiRefreshStatus.
     */
    private static final boolean onReloadConfigPoiClick(MoreSettingsFragment fragment, Preference it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        fragment.getViewModel().refreshPoi();
        return true;
    }

    /**
     * Starts a tile-provider refresh reported through getTileRefreshStatus.
     */
    private static final boolean onReloadTileProvidersClick(MoreSettingsFragment fragment, Preference it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        fragment.getViewModel().refreshTiles();
        return true;
    }

    private static final boolean onAppReviewClick(MoreSettingsFragment fragment, Preference it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity when clicked.
        fragment.getViewModel().launchReview(fragment.requireActivity());
        return true;
    }

    private static final boolean onAppErrorDialogClick(MoreSettingsFragment fragment, Preference it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // The app_error_dialog entry triggers retryTestParsing, whose state is observed through
        // getTestParsingStatus.
        fragment.getViewModel().retryTestParsing();
        return true;
    }

    private static final boolean onServerErrorDialogClick(MoreSettingsFragment fragment, Preference it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // The server_error_dialog entry triggers retryPatchUser, observed through
        // getPatchUserStatus.
        fragment.getViewModel().retryPatchUser();
        return true;
    }
}
