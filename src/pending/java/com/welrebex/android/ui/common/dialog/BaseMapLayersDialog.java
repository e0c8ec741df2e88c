package com.welrebex.android.ui.common.dialog;

import app.ui.map.MapLayersDialogComponent;
import app.ui.settings.BaseDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import managers.ComponentContextManager;

import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.PreconditionChecks;

import viewmodels.LifecycleContextHelper;

public abstract class BaseMapLayersDialog extends BaseDialogFragment implements GeneratedComponentHolder {
  private volatile ComponentContextManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean wrapperNeeded;

  private boolean injected = false;

  BaseMapLayersDialog(int layoutId) {
    super(layoutId);
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = ComponentContextManager.create(super.getContext(), this);
      // Evaluated once, together with the first wrapper; later attaches keep this value.
      wrapperNeeded = contexts.ContextChecker.isWrapperNeeded(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // wrapperNeeded is false until the first wrapper exists, so with no host context this returns
    // null instead of wrapping null.
    if (super.getContext() == null && !wrapperNeeded) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Read before ensureContextWrapper, which leaves an existing wrapper alone, so a second attach
    // must match the activity of the first.
    final ContextWrapper wrapper = contextWrapper;
    PreconditionChecks.checkState(wrapper == null || ComponentContextManager.getActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  public final ComponentContextManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking; volatile ensures other threads see the manager only once it is
      // fully built.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ComponentContextManager createComponentManager() {
    return new ComponentContextManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Set ahead of the inject call so both onAttach overloads share one injection per instance.
      injected = true;
      ((MapLayersDialogComponent) generatedComponent()).inject((com.welrebex.android.ui.common.dialog.MapLayersDialog) ComponentHelper.cast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
    final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated here see the component-aware context.
    final LayoutInflater result = inflater.cloneInContext(ComponentContextManager.inflaterContext(inflater, this));
    return result;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LifecycleContextHelper.wrapFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
