/*
 * Hilt base for TileProviderLayerFragment, nested in MapLayersDialog, which inflates the layout id
 * given to its constructor. On the first attach it wraps the host context and stores the
 * get-context flag. It then injects the subclass once through the MapLayersDialogCInjectable
 * component from a lazily built manager. getContext, onGetLayoutInflater and
 * getDefaultViewModelProviderFactory replace the superclass results with Hilt-aware ones.
 */
package com.welrebex.android.ui.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class BaseMapLayersSettingsFragment extends Fragment implements GeneratedComponentManager<Object> {
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper contextWrapper;

  /**
   * Result of isFragmentGetContextFixDisabled; when true, getContext keeps returning the stored
   * wrapper even after the host is gone.
   */
  private boolean wrapperNeeded;

  private boolean injected = false;

  /**
   * Package-private, so subclasses must live in this package.
   */
  BaseMapLayersSettingsFragment(int layoutId) {
    super(layoutId);
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      wrapperNeeded = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !wrapperNeeded) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    final ContextWrapper contextWrapper = this.contextWrapper;
    // A later attach to an activity other than the wrapper's fails here instead of keeping a
    // wrapper tied to the first one.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    // The injected flag stops a repeat inject after the Activity overload has already run.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
    final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    final LayoutInflater result = inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    return result;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // The read happens first without the lock; only a missing manager takes the lock, where it
      // is checked again.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    // Subclasses can override this to supply another manager, and it runs once per instance.
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // Flipped before injecting, so each instance injects at most once.
    if (!injected) {
      injected = true;
      ((MapLayersDialogCInjectable) generatedComponent()).inject((com.welrebex.android.ui.common.dialog.MapLayersDialog.TileProviderLayerFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
