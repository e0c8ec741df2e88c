package com.welrebex.android.ui.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import contexts.ContextChecker;

import managers.ComponentContextManager;

import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.PreconditionChecks;

import viewmodels.LifecycleContextHelper;

public abstract class BaseMapLayersFragment extends Fragment implements GeneratedComponentHolder {
  private volatile ComponentContextManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean wrapperNeeded;

  private boolean injected = false;

  BaseMapLayersFragment(int layoutId) {
    super(layoutId);
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = ComponentContextManager.create(super.getContext(), this);
      // Only computed on first wrapper creation and never refreshed afterwards.
      wrapperNeeded = ContextChecker.isWrapperNeeded(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before any attach wrapperNeeded is false, so a fragment without a host returns null instead
    // of building a wrapper.
    if (super.getContext() == null && !wrapperNeeded) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Taken before ensureContextWrapper, which only creates a wrapper when none exists, so a
    // re-attach is compared with the first activity.
    final ContextWrapper contextWrapper = this.contextWrapper;
    PreconditionChecks.checkState(contextWrapper == null || ComponentContextManager.getActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
    final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation uses the component-aware context rather than the plain host one.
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

  public final ComponentContextManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking; the volatile field makes the completed manager visible across
      // threads.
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
      // Marked first so repeated onAttach calls, through either overload, inject only once.
      injected = true;
      ((MapLayersDialogAInjectable) generatedComponent()).inject((com.welrebex.android.ui.common.dialog.MapLayersDialog.LayerPassesFragment) ComponentHelper.cast(this));
    }
  }
}
