/*
 * Lists tile-layer statistics from the view model as preference rows with a Send button, and
 * rebuilds them each time layer stats load. onViewCreated first fills the "container" category
 * from getSortedLayers. It then observes getLayerStats on the view lifecycle and passes each
 * LoadState to dispatchFragment with three callbacks: one does nothing, one shows the error
 * through showFragmentError, and one re-runs populateStats. populateStats clears the category
 * first, so each call replaces the previous rows. It reads the sorted layers twice, once for the
 * rows and once to decide whether to add the Send button.
 */
package com.welrebex.android.ui.main.more;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;

import androidx.core.text.HtmlCompat;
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

import com.welrebex.android.R;
import com.welrebex.android.ui.common.preference.ButtonPreference;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import app.loadstate.LoadState;
import app.loadstate.LoadStateKtKt;
import app.util.ErrorNavigatorKt;
import com.welrebex.android.ui.common.dialog.AppErrorCode;

import app.util.DateFormatsKt;

@AndroidEntryPoint
public final class MoreSettingsTileLayerStatsFragment extends Hilt_MoreSettingsTileLayerStatsFragment {
  /**
   * Holds the view model, which is resolved on the first getValue call and scoped to this
   * fragment's ViewModelStore.
   */
  private final Lazy viewModelLazy;

  public MoreSettingsTileLayerStatsFragment() {
    final Function0<Fragment> fragmentProducer = () -> this;
    final Lazy<ViewModelStoreOwner> owner = LazyKt.lazy(LazyThreadSafetyMode.NONE,
        () -> (ViewModelStoreOwner) fragmentProducer.invoke());
    // Always null, so creation extras always come from the owner's defaults or, failing those,
    // CreationExtras.Empty.
    final Function0<CreationExtras> extrasProducer = null;
    this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
        Reflection.getOrCreateKotlinClass(MoreSettingsTileLayerStatsViewModel.class),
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
   * Forwards each LiveData value unchanged to the Kotlin callback.
   */
  private static final void onStatusChanged(Function1 callback, Object value) {
    callback.invoke(value);
  }

  private final MoreSettingsTileLayerStatsViewModel getViewModel() {
    return (MoreSettingsTileLayerStatsViewModel) this.viewModelLazy.getValue();
  }

  /**
   * Rebuilds every row from the view model's current sorted layers and can be called repeatedly,
   * because the category is emptied first.
   */
  private final void populateStats() {
    PreferenceGroup preferenceCategory = (PreferenceCategory) findPreference("container");
    if (preferenceCategory != null) {
      preferenceCategory.removeAll();
    }
    for (Object item : getViewModel().getSortedLayers()) {
      // Each item is a Triple: first and second go into the title, and third is a number treated
      // as seconds.
      Triple triple = (Triple) item;
      if (preferenceCategory != null) {
        Preference p = new Preference(requireContext());
        Object first = triple.getFirst();
        Object second = triple.getSecond();
        // Renders first in small text and second in bold at two steps smaller, on separate lines
        // of one title.
        Spanned html = HtmlCompat.fromHtml("<small>" + first + "</small><br/><small><small><b>" + second
            + "</b></small></small>", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null);
        p.setTitle(html);
        // Multiplies by 1000 to turn seconds into the milliseconds that formatIsoDate takes, so a
        // third value of 60 becomes 60000.
        p.setSummary(DateFormatsKt.formatIsoDate(((Number) triple.getThird()).longValue() * 1000));
        preferenceCategory.addPreference(p);
      }
    }
    // The Send row is added only when at least one layer is listed, and it always comes after the
    // rows.
    if ((!getViewModel().getSortedLayers().isEmpty()) && preferenceCategory != null) {
      ButtonPreference buttonPreference = new ButtonPreference(requireContext());
      buttonPreference.setTitle("Send");
      final MoreSettingsTileLayerStatsFragment moreSettingsTileLayerStatsFragment = this;
      buttonPreference.setOnPreferenceClickListener(preference -> onSendClicked(moreSettingsTileLayerStatsFragment, preference));
      buttonPreference.setSelectable(false);
      preferenceCategory.addPreference(buttonPreference);
    }
  }

  /**
   * Fires the view model's refresh, and returning true marks the click as handled.
   */
  private static final boolean onSendClicked(MoreSettingsTileLayerStatsFragment fragment, Preference preference) {
    fragment.getViewModel().refresh();
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    getFragmentBinding().bottomNavigation.setVisibility(View.GONE);
    // Shows whatever the view model already holds before the first stats emission arrives.
    populateStats();
    LiveData layerStats = getViewModel().getLayerStats();
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    final Function1<LoadState, Unit> statsObserver = new Function1<LoadState, Unit>() {
      @Override
      public Unit invoke(LoadState it) {
        final MoreSettingsTileLayerStatsFragment moreSettingsTileLayerStatsFragment = MoreSettingsTileLayerStatsFragment.this;
        Function0<Unit> repopulate = () -> {
          moreSettingsTileLayerStatsFragment.populateStats();
          return Unit.INSTANCE;
        };
        // The error callback passes AppErrorCode.NONE and true to showFragmentError. The data
        // callback ignores its argument and re-reads getSortedLayers through populateStats.
        LoadStateKtKt.dispatchFragment(it, moreSettingsTileLayerStatsFragment, () -> Unit.INSTANCE, e -> { ErrorNavigatorKt.showFragmentError(moreSettingsTileLayerStatsFragment, e, null, null, null, null, AppErrorCode.NONE, true, null, 0); return Unit.INSTANCE; }, data -> repopulate.invoke());
        return Unit.INSTANCE;
      }
    };
    layerStats.observe(lifecycleOwner, obj -> onStatusChanged(statsObserver, obj));
  }

  @Override
  public void onCreatePreferences(Bundle bundle, String str) {
    // Rows are added only if this XML defines a "container" category, because populateStats skips
    // every row when findPreference returns null.
    setPreferencesFromResource(R.xml.more_settings_tile_layer_stats, null);
  }
}
