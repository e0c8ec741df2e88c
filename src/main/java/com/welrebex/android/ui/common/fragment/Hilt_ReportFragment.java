/*
 * Gives ReportFragment its injection component and makes the fragment's context and inflated views
 * carry that component. Attaching first lets Fragment record the host, then wraps that host
 * context once and injects the subclass once. The component manager is built on first use under
 * componentLock, and every later call to generatedComponent() returns the component held by that
 * same manager.
 */
package com.welrebex.android.ui.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_ReportFragment extends Fragment implements GeneratedComponentManager<Object> {
  private volatile FragmentComponentManager componentManager;

  /**
   * Private lock object used only by componentManager(), so outside code synchronizing on the
   * fragment cannot block creation.
   */
  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  /**
   * Stays true for the life of the instance, so reattaching the same fragment does not inject a
   * second time.
   */
  private boolean injected = false;

  Hilt_ReportFragment() {}

  /**
   * Lets a subclass give Fragment a layout id to inflate by default.
   */
  Hilt_ReportFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Creates the manager that holds this fragment's component.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public Context getContext() {
    // Null only when the host context is absent and disableGetContextFix is false; otherwise the
    // wrapper, built once and cached, is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    // Once built, the same wrapper is returned on every call; it is not rebuilt when the host
    // changes.
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // The identity check compares the wrapper's activity with the one passed in; a mismatch throws
    // with the message shown.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    // Injection follows the wrapper so that the component's fragment context already exists.
    inject();
  }

  @Override
  public  LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone keeps the original inflater's setup but uses a context that exposes this
    // fragment's component.
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      // Built only once; while it is still null, getContext() has nothing cached to return.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          // createComponentManager() is protected, so a subclass may supply a different manager;
          // it runs at most once per instance.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ReportFragmentComponent) generatedComponent()).inject((ReportFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
