/*
 * Adds dependency injection to a route-list fragment. On attach it wraps the host context, builds
 * a per-fragment Hilt component on demand and injects the RoutesFolderFragment subclass into it
 * once. Context, layout inflater and view-model factory requests pass through wrappers tied to
 * this fragment, so views and view models see the same component. The component manager is created
 * lazily by the first call that needs it, whether that is generatedComponent() or injection.
 */
package com.welrebex.android.ui.main.routes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BaseRouteListFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.folders.RoutesFolderFragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class RoutesFolderFragmentBase extends BaseRouteListFragment implements GeneratedComponentManager<Object> {
  /**
   * Created on the first attach from the host context and kept across later attaches, so the host
   * activity must stay the same.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read from the host context at the same moment the wrapper is made. While it is false,
   * getContext() returns null whenever the base fragment has no context.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so the unlocked null check in componentManager() sees a fully constructed instance.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  RoutesFolderFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach the flag is still false, so this returns null instead of wrapping a
    // null context. After a detach it also returns null, unless the flag read at attach was true,
    // in which case the old wrapper is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Any wrapper from an earlier attach must resolve to this same activity, or the state check
    // fails, because the injected members were built for the first host.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }

  /**
   * Both overloads initialise and inject. The injected flag limits member injection to one call
   * even when both overloads run for one attach.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The clone carries a wrapper around this fragment, so views it inflates get a context tied to
    // the fragment's component rather than the activity's.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(
    inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory is returned with super's default factory passed in as the delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the outer check skips the lock once the manager is set, and the
    // inner check under componentLock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Overridable hook; componentManager() calls it at most once per fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * The component is cast to RoutesFolderFragmentComponent and this to RoutesFolderFragment, so
   * the concrete subclass must be RoutesFolderFragment. The first call also forces the component
   * manager into existence.
   */
  protected void injectIfNeeded() {
    // Member injection runs only on the first attach.
    if (!injected) {
      injected = true;
      ((RoutesFolderFragmentComponent) generatedComponent()).injectRoutesFolderFragment((RoutesFolderFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
