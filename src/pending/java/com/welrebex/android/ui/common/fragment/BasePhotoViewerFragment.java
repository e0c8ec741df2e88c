package com.welrebex.android.ui.common.fragment;

import app.ui.photo.PoiThirdFragmentBase;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import managers.ComponentContextManager;

import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.PreconditionChecks;

import viewmodels.LifecycleContextHelper;

public abstract class BasePhotoViewerFragment extends Fragment implements GeneratedComponentHolder {
  private volatile ComponentContextManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean wrapperNeeded;

  private boolean injected = false;

  BasePhotoViewerFragment(int layoutId) {
    super(layoutId);
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = ComponentContextManager.create(super.getContext(), this);
      // Evaluated once, with the first wrapper, and kept across later attaches.
      wrapperNeeded = contexts.ContextChecker.isWrapperNeeded(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // wrapperNeeded is false before any attach, so a fragment without a host returns null instead
    // of wrapping null.
    if (super.getContext() == null && !wrapperNeeded) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Captured before ensureContextWrapper, which only creates a missing wrapper, so a re-attach
    // is compared with the first activity.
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
    // Views inflated here get the component-aware context rather than the host one.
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
      // Double-checked locking; volatile makes the fully built manager visible across threads.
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
      // The flag is set first so either onAttach overload, or a repeat attach, injects at most
      // once.
      injected = true;
      ((PoiThirdFragmentBase) generatedComponent()).inject((PhotoViewerFragment) ComponentHelper.cast(this));
    }
  }
}
