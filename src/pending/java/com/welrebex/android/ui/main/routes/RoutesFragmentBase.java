package com.welrebex.android.ui.main.routes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import componentmanagers.ComponentContextManager;
import components.ComponentHelper;
import components.GeneratedComponentHolder;
import components.PreconditionChecks;
import contextfix.ContextChecker;
import app.folders.RoutesFragmentComponent;
import viewmodels.LifecycleContextHelper;

/**
 * Holds a lazily built component manager, wraps the context and inflater with it, and injects
 * members once.
 */
public abstract class RoutesFragmentBase extends Fragment implements GeneratedComponentHolder {
  private ContextWrapper contextWrapper;

  private boolean hiltContext;

  private volatile ComponentContextManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  RoutesFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = ComponentContextManager.wrapContext(super.getContext(), this);
      hiltContext = ContextChecker.isContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Until initContext runs the flag is false, so a detached fragment returns null. After a true
    // flag, the first wrapper is returned even when detached.
    if (super.getContext() == null && !hiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Captured before initContext and null on the first attach, so only a re-attach is checked
    // against the activity.
    ContextWrapper wrapper = contextWrapper;
    PreconditionChecks.checkState(wrapper == null || ComponentContextManager.findActivity(wrapper)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned, so views inflated here see the wrapped context while the original
    // inflater stays unchanged.
    return inflater.cloneInContext(ComponentContextManager.wrapInflaterContext(
    inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return LifecycleContextHelper.fragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ComponentContextManager componentManager() {
    // Checked again inside the lock, so two threads cannot each build a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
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

  protected void injectIfNeeded() {
    // Member injection runs only on the first attach.
    if (!injected) {
      // The flag flips before the call, so an exception during injection is not retried.
      injected = true;
      ((RoutesFragmentComponent) generatedComponent()).injectRoutesFragment((RoutesFragment) ComponentHelper.cast(this));
    }
  }
}
