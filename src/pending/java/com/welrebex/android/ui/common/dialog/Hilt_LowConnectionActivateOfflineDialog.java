/*
 * Injects LowConnectionActivateOfflineDialog subclasses when they attach. The first attach wraps
 * the host context and injects through LowConnectionActivateOfflineDialog_GeneratedInjector, and
 * later attaches skip injection. The component manager is created lazily and reused. getContext
 * and onGetLayoutInflater return the wrapped context so the component is reachable from views.
 */
package com.welrebex.android.ui.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import tb.LowConnectionActivateOfflineDialog_GeneratedInjector;

public abstract class Hilt_LowConnectionActivateOfflineDialog extends AlertDialog implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  /**
   * Holds the result of isFragmentGetContextFixDisabled, not injection state; injectionDone is the
   * injection flag.
   */
  private boolean injected;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injectionDone = false;

  private void ensureContextWrapper() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Captured once alongside the wrapper; getContext reads it while detached.
      injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Only the same activity the current wrapper was built from may attach again.
    Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    // Depends on the wrapper from the line above; injection happens only on the first call.
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    // With no base context, null is returned unless the fix is disabled, in which case the earlier
    // wrapper is still returned.
    if (super.getContext() == null && !injected) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking on the volatile field builds the manager once, even if threads race
      // on the first call.
      synchronized (componentLock) {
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

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void injectIfNeeded() {
    if (!injectionDone) {
      // Set before the injector call so repeat attaches do nothing.
      injectionDone = true;
      ((LowConnectionActivateOfflineDialog_GeneratedInjector) generatedComponent())
          .injectLowConnectionActivateOfflineDialog((LowConnectionActivateOfflineDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory through DefaultViewModelFactories for this fragment.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
