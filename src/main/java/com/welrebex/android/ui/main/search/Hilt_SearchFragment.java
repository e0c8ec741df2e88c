/*
 * Base map fragment for search that sets up dependency injection for SearchFragment. The layout id
 * passes straight to BaseLocationMapFragment. On attach it wraps the host context in a
 * component-aware ContextWrapper and injects the subclass once through SearchFragmentComponent.
 * The component manager is created lazily under double-checked locking, and getContext, the layout
 * inflater and the default view-model factory all go through that wrapper or component.
 */
package com.welrebex.android.ui.main.search;

import route.search.SearchFragmentComponent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BaseLocationMapFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;


import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_SearchFragment extends BaseLocationMapFragment implements GeneratedComponentManager<Object> {
  /**
   * Wrapper built on the first attach and kept afterwards.
   */
  private ContextWrapper componentContext;

  /**
   * Read once from the base context, together with the wrapper.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in this package, such as SearchFragment, can extend it with a
   * layout.
   */
  Hilt_SearchFragment(int layoutId) {
    super(layoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // A repeat attach passes only if it resolves to the same activity as the first wrapper; a
    // different activity means the fragment outlived its host, and the check fails.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureComponentContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    // When detached, null is returned unless the flag disables this, in which case the cached
    // wrapper is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    // Builds the wrapper only once; later attaches keep it.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked locking on a volatile field: the unlocked read is fast, and the locked read
   * stops two threads from each building a manager.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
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

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set first so that a repeat onAttach does not inject fields a second time.
      injected = true;
      ((SearchFragmentComponent) generatedComponent()).injectSearchFragment(UnsafeCasts.<SearchFragment>unsafeCast(this));

    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a component wrapper, so views inflated here can reach the same
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory: Hilt view models get injection, and others use the superclass
    // factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
