/*
 * Base of RoutesFragment that connects it to dependency injection. When attached, it wraps the
 * host context in a ContextWrapper that is aware of the component and injects the fragment once
 * through RoutesFragmentComponent. getContext and the layout inflater share that wrapper. The
 * component manager is built lazily and only once. The view model factory is swapped for Hilt's so
 * that injected view models resolve.
 */
package com.welrebex.android.ui.main.routes;

import app.folders.RoutesFragmentComponent;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BaseRouteListFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;


import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RoutesFragment<D> extends BaseRouteListFragment implements GeneratedComponentManager<Object> {
  /**
   * Guards inject(), because both attach overloads call it and the fragment must be injected only
   * once.
   */
  private boolean injected = false;

  Hilt_RoutesFragment(@LayoutRes int layoutId) {
    // The layout id is passed on to BaseRouteListFragment, which inflates it.
    super(layoutId);
  }

  private void initContextWrapper() {
    // The wrapper and the getContext flag are set only on first use; later calls leave them alone.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = this.contextWrapper;
    // Fails if the fragment is attached again to another activity while it still holds a wrapper
    // around the old one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Nullable
  @Override
  public Context getContext() {
    // Detached fragments report no context unless the fix is turned off.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Nullable
  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  public final FragmentComponentManager getComponentManager() {
    // The outer check avoids taking the lock once the manager exists, and the inner check stops a
    // second one from being created when threads race.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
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
  @Nullable
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this clone see the wrapped context, so they can reach the fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((RoutesFragmentComponent) generatedComponent()).injectRoutesFragment((RoutesFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory handles injected view models and hands every other request to the base
    // factory.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
