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

public abstract class BaseMapLayersSettingsFragment extends Fragment implements GeneratedComponentHolder {
  private volatile ComponentContextManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean wrapperNeeded;

  private boolean injected = false;

  BaseMapLayersSettingsFragment(int layoutId) {
    super(layoutId);
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = ComponentContextManager.create(super.getContext(), this);
      // Set only alongside the first wrapper; it is never recomputed on later attaches.
      wrapperNeeded = ContextChecker.isWrapperNeeded(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Until the first attach wrapperNeeded is false, so with no host context null is returned
    // rather than a wrapper.
    if (super.getContext() == null && !wrapperNeeded) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Read before ensureContextWrapper, which keeps any existing wrapper, so a second attach must
    // carry the same activity as the first.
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
    // Inflated views receive the component-aware context, not the plain host context.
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
      // Double-checked locking; the volatile field makes the finished manager visible to other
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
      // Set before the inject call so both onAttach overloads together inject once per instance.
      injected = true;
      ((MapLayersDialogCInjectable) generatedComponent()).inject((com.welrebex.android.ui.common.dialog.MapLayersDialog.TileProviderLayerFragment) ComponentHelper.cast(this));
    }
  }
}
