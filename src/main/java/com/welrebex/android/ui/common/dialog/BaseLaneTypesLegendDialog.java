/*
 * Hilt base for the lane types legend dialog. It lazily builds one FragmentComponentManager,
 * injects the concrete LaneTypesLegendDialog on the first attach, and hands out Hilt-aware
 * versions of the context, layout inflater and view-model factory. The first attach wraps the host
 * context and reads the get-context flag in one step, and getContext then serves that stored
 * wrapper. inject reaches the component through generatedComponent, which creates the manager on
 * demand.
 */
package com.welrebex.android.ui.common.dialog;

import dagger.hilt.android.flags.FragmentGetContextFix;
import app.ui.map.LaneTypesLegendDialogComponent;
import app.ui.settings.BaseDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class BaseLaneTypesLegendDialog extends BaseDialogFragment implements GeneratedComponentManager<Object> {
  /**
   * Volatile because componentManager reads it without holding the lock.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  /**
   * Flipped before the inject call, so any later attach skips injection.
   */
  private boolean injected = false;

  BaseLaneTypesLegendDialog(int layoutId) {
    super(layoutId);
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Until the first attach disableGetContextFix is still false, so a fragment with no host gets null
    // rather than a wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrapper = contextWrapper;
    // Reattaching must reach the same activity that the existing wrapper belongs to; any other
    // activity fails this check.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    // super.onAttach(context) may already have run the Activity overload, which injected, so the
    // flag makes this call a no-op.
    inject();
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again under the lock so that two threads racing past the first test create only
        // one manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((LaneTypesLegendDialogComponent) generatedComponent()).inject((com.welrebex.android.ui.common.dialog.LaneTypesLegendDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
    final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper is built on each call, apart from contextWrapper, so views inflated here
    // resolve through this fragment.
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
}
