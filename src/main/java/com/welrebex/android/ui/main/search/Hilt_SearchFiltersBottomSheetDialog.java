/*
 * Base bottom-sheet fragment that sets up dependency injection for the filters dialog. onAttach
 * wraps the host context in a component-aware ContextWrapper and injects the subclass once through
 * SearchFiltersInjector. The component manager is created lazily under double-checked locking. The
 * context, the layout inflater and the default view-model factory all go through that one wrapper
 * or component, so everything the fragment builds sees the same graph.
 */
package com.welrebex.android.ui.main.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import di.SearchFiltersInjector;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_SearchFiltersBottomSheetDialog extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {
  /**
   * Wrapper made on the first attach and reused after it.
   */
  private ContextWrapper componentContext;

  /**
   * Taken from the base context at the moment the wrapper is built.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // A second attach must resolve to the same activity as the wrapper from the first attach;
    // otherwise the fragment was kept across hosts, and the check throws.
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
    // A detached fragment returns null unless the flag disables this, in which case the wrapper
    // from the last attach is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    // Creates the wrapper only once; later attaches reuse the first one.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * The volatile field plus a second check inside the lock ensure that exactly one manager is
   * built, even when threads call this at the same time.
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
      // Marking the fragment before the inject call stops a repeat attach from injecting again.
      injected = true;
      ((SearchFiltersInjector) generatedComponent()).inject(UnsafeCasts.<SearchFiltersBottomSheetDialog>unsafeCast(this));

    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater's context so that inflated views can reach this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models are built with injected dependencies; any other view model goes to the
    // superclass factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
