/*
 * Extends MapRouteFragment with dependency-injection setup. onAttach wraps the host context once
 * and injects the RouteFullscreenFragment subclass through the component of a lazily created
 * FragmentComponentManager, cast to RouteFullscreenComponent. getContext and the cloned layout
 * inflater both return wrappers bound to this fragment, so views and lookups resolve against the
 * same component. The state kept per instance is the cached wrapper, the volatile manager behind
 * its lock, and the injected flag. Injected fields are only available after attach.
 */
package com.welrebex.android.ui.main.route;

import app.route.photos.RouteFullscreenComponent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.MapRouteFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class RouteFullscreenFragmentBase extends MapRouteFragment implements GeneratedComponentManager<Object> {
  /**
   * Context wrapper around the host, built by the first initComponentContext call and reused
   * afterwards.
   */
  private ContextWrapper componentContext;
  
  private boolean disableGetContextFix;
  
  /**
   * Marked volatile so that the lock-free read in getComponentManager never sees a half-built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;
  
  private final Object componentManagerLock = new Object();
  
  /**
   * Stays true after the first injection, so a later onAttach skips the component call.
   */
  private boolean injected = false;
  
  /**
   * Forwards the layout id to MapRouteFragment. Package-private, so subclasses must share this
   * package.
   */
  RouteFullscreenFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }
  
  private void initComponentContext() {
    // Does its work only on the first call. After that the wrapper and the flag never change.
    if (this.componentContext == null) {
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    } 
  }
  
  @Nullable
  @Override
  public Context getContext() {
    // Returns null while no host is attached and the flag is false. In every other case it returns
    // the single cached wrapper.
    if (super.getContext() == null && !this.disableGetContextFix)
      return null; 
    initComponentContext();
    return this.componentContext;
  }
  
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // Reads the prior wrapper before re-initialising, so a new attach to another activity is
    // caught by the check.
    ContextWrapper wrappedActivity = this.componentContext;
    Preconditions.checkState((wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }
  
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    initComponentContext();
    inject();
  }
  
  @NonNull
  public final FragmentComponentManager getComponentManager() {
    // Fast path without the lock once set. The locked recheck means only one thread constructs the
    // manager.
    if (this.componentManager == null)
      synchronized (this.componentManagerLock) {
        if (this.componentManager == null)
          this.componentManager = createComponentManager(); 
      }  
    return this.componentManager;
  }
  
  @NonNull
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }
  
  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a context wrapped for this fragment, so inflated views see its
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
  
  protected void inject() {
    // Flag set before injecting, so re-entry during injection returns at once.
    if (!this.injected) {
      this.injected = true;
      ((RouteFullscreenComponent)generatedComponent()).inject((RouteFullscreenFragment)UnsafeCasts.unsafeCast(this));
    } 
  }
  
  @NonNull
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
  
  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so default ViewModel requests can be served from the injection
    // graph.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
