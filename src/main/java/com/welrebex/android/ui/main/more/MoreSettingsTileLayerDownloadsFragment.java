/*
 * Shows the tile-layer downloads that are complete but not yet shared with the server as a
 * preference list, with a Send button that asks the server side to refresh. The view model is
 * created lazily, scoped to this fragment, and first read in onViewCreated. That method subscribes
 * two observers tied to the view lifecycle: one rebuilds the "container" category from each
 * download list, and the other passes each status value to AsyncStateKt.doOnState. The Send row
 * calls the view model's refresh, and the status observer receives the result. The injected Gson
 * is used only to parse route data when a download has no name of its own.
 */
package com.welrebex.android.ui.main.more;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.google.gson.Gson;
import com.welrebex.android.R;
import com.welrebex.android.data.model.Download;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.ui.common.preference.ButtonPreference;

import dagger.hilt.android.AndroidEntryPoint;

import java.time.Instant;
import java.util.List;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.loadstate.AsyncState;
import app.loadstate.AsyncStateKt;

import app.util.RouteUtilsKt;

@AndroidEntryPoint
public final class MoreSettingsTileLayerDownloadsFragment extends Hilt_MoreSettingsTileLayerDownloadsFragment {
  /**
   * Filled by Hilt field injection and read only through getGson, to parse route data for
   * downloads that lack a name.
   */
  @Inject
  public Gson gson;
  /**
   * Holds the view model, which is resolved on the first getValue call and then reused for the
   * life of the fragment.
   */
  private final Lazy viewModelLazy;

  /**
   * Adapts a Kotlin callback to the LiveData observer lambda and forwards each emitted value
   * unchanged.
   */
  private static final void onDownloadsChanged(Function1 callback, Object value) {
    callback.invoke(value);
  }

  private static final void onStatusChanged(Function1 callback, Object value) {
    callback.invoke(value);
  }

  public MoreSettingsTileLayerDownloadsFragment() {
    final Function0<Fragment> fragmentProducer = () -> this;
    // The store owner is this fragment itself, so the view model lives in this fragment's own
    // ViewModelStore and survives configuration changes together with it.
    final Lazy<ViewModelStoreOwner> owner = LazyKt.lazy(LazyThreadSafetyMode.NONE,
        () -> (ViewModelStoreOwner) fragmentProducer.invoke());
    // Always null, so the extras lambda below always falls through to the owner's default creation
    // extras, or to CreationExtras.Empty when the owner supplies none.
    final Function0<CreationExtras> extrasProducer = null;
    this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
        Reflection.getOrCreateKotlinClass(MoreSettingsTileLayerDownloadsViewModel.class),
        () -> ((ViewModelStoreOwner) owner.getValue()).getViewModelStore(),
        () -> {
          CreationExtras extras;
          if (extrasProducer != null) {
            extras = extrasProducer.invoke();
            if (extras != null) {
              return extras;
            }
          }
          ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) owner.getValue());
          HasDefaultViewModelProviderFactory factoryOwner = storeOwner instanceof HasDefaultViewModelProviderFactory
              ? (HasDefaultViewModelProviderFactory) storeOwner : null;
          extras = factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : null;
          if (extras == null) {
            extras = CreationExtras.Empty.INSTANCE;
          }
          return extras;
        },
        () -> {
          ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) owner.getValue());
          HasDefaultViewModelProviderFactory factoryOwner = storeOwner instanceof HasDefaultViewModelProviderFactory
              ? (HasDefaultViewModelProviderFactory) storeOwner : null;
          ViewModelProvider.Factory factory;
          // Fall back to the fragment's own factory when the owner provides none
          if (factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null) {
            factory = getDefaultViewModelProviderFactory();
          }
          return factory;
        });
  }

  /**
   * The first call creates or fetches the view model through the lazy built in the constructor,
   * and later calls return the same instance.
   */
  private final MoreSettingsTileLayerDownloadsViewModel getViewModel() {
    return (MoreSettingsTileLayerDownloadsViewModel) this.viewModelLazy.getValue();
  }

  public final Gson getGson() {
    Gson gson = this.gson;
    if (gson != null) {
      return gson;
    }
    // Throws when injection has not yet set the field, so the return after it is never reached.
    Intrinsics.throwUninitializedPropertyAccessException("gson");
    return null;
  }

  /**
   * Fires the view model's refresh, and returning true marks the click as handled.
   */
  private static final boolean onSendClicked(MoreSettingsTileLayerDownloadsFragment fragment, Preference preference) {
    fragment.getViewModel().refresh();
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    // The bottom navigation is hidden while this screen is shown.
    getFragmentBinding().bottomNavigation.setVisibility(View.GONE);
    // A new LiveData is built on each call, so each created view holds its own subscription, which
    // is removed when that view's lifecycle ends.
    LiveData<List<Download>> completedDownloads = getViewModel().getCompletedDownloads();
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    final Function1<List<Download>, Unit> downloadsObserver = new Function1<List<Download>, Unit>() {
      @Override
      public Unit invoke(List<Download> it) {
        // The category is cleared before each rebuild so that repeated emissions replace the rows
        // instead of appending duplicates. Without a "container" preference, no rows are added.
        PreferenceGroup preferenceCategory = (PreferenceCategory) MoreSettingsTileLayerDownloadsFragment.this.findPreference("container");
        if (preferenceCategory != null) {
          preferenceCategory.removeAll();
        }
        MoreSettingsTileLayerDownloadsFragment moreSettingsTileLayerDownloadsFragment = MoreSettingsTileLayerDownloadsFragment.this;
        for (Download download : it) {
          if (preferenceCategory != null) {
            Preference preference = new Preference(moreSettingsTileLayerDownloadsFragment.requireContext());
            // The title falls back to the name of the route parsed from routeData. If both are
            // missing, the title is null.
            String name = download.getName();
            if (name == null) {
              String routeData = download.getRouteData();
              Route parseRoute = routeData != null ? RouteUtilsKt.parseRoute(routeData, moreSettingsTileLayerDownloadsFragment.getGson()) : null;
              name = parseRoute != null ? parseRoute.getName() : null;
            }
            preference.setTitle(name);
            Instant date = download.getDate();
            String instant;
            // A download without a date shows "Unknown" in its summary.
            if (date == null || (instant = date.toString()) == null) {
              instant = "Unknown";
            }
            // For a download with 250 tiles, the second summary line reads "Tile count : 250".
            preference.setSummary("Date : " + instant + "\nTile count : " + download.getTotalTiles());
            preferenceCategory.addPreference(preference);
          }
        }
        // The Send row goes last and appears only when at least one download is listed, so an
        // empty list leaves the category empty.
        if ((!it.isEmpty()) && preferenceCategory != null) {
          ButtonPreference buttonPreference = new ButtonPreference(MoreSettingsTileLayerDownloadsFragment.this.requireContext());
          final MoreSettingsTileLayerDownloadsFragment moreSettingsTileLayerDownloadsFragment2 = MoreSettingsTileLayerDownloadsFragment.this;
          buttonPreference.setTitle("Send");
          buttonPreference.setOnPreferenceClickListener(preference2 -> onSendClicked(moreSettingsTileLayerDownloadsFragment2, preference2));
          buttonPreference.setSelectable(false);
          preferenceCategory.addPreference(buttonPreference);
        }
        return Unit.INSTANCE;
      }
    };
    completedDownloads.observe(lifecycleOwner, obj -> onDownloadsChanged(downloadsObserver, obj));
    LiveData status = getViewModel().getStatus();
    LifecycleOwner lifecycleOwner2 = getViewLifecycleOwner();
    final Function1<AsyncState, Unit> statusObserver = new Function1<AsyncState, Unit>() {
      @Override
      public Unit invoke(AsyncState it) {
        // Each status value, including the outcome of a refresh started by Send, is handed to
        // doOnState together with this fragment.
        AsyncStateKt.doOnState(it, MoreSettingsTileLayerDownloadsFragment.this);
        return Unit.INSTANCE;
      }
    };
    status.observe(lifecycleOwner2, obj -> onStatusChanged(statusObserver, obj));
  }

  @Override
  public void onCreatePreferences(Bundle bundle, String str) {
    setPreferencesFromResource(R.xml.more_settings_tile_layer_downloads, null);
  }
}
