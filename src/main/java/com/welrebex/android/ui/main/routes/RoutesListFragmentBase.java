/*
 * Adds dependency injection to a second route-list fragment built on BaseRouteListFragment. On
 * attach it wraps the host context, lazily creates a Hilt component manager and injects the
 * RoutesListFragment subclass once. Context lookups, layout inflation and view-model creation are
 * redirected through wrappers tied to this fragment. The wrapper is prepared before injection on
 * both onAttach paths, and a repeat attach to a different activity is rejected.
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
import app.folders.RoutesListFragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class RoutesListFragmentBase extends BaseRouteListFragment implements GeneratedComponentManager<Object> {
  /**
   * Created once from the first host context; the activity check in onAttach relies on it staying
   * fixed.
   */
  private ContextWrapper contextWrapper;

  /**
   * Taken from the host context when the wrapper is made. When false, a missing base context makes
   * getContext() return null.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile to make the lock-free check in componentManager() safe.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  RoutesListFragmentBase(int contentLayoutId) {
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
    // Before the first attach the flag is false, so null is returned rather than wrapping a null
    // context. After detach, null is returned unless the flag read at attach was true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper left from an earlier attach must point at the same activity; otherwise the state
    // check fails.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }

  /**
   * Same steps as the Activity overload. Calling inject here is harmless when both overloads fire,
   * because of the injected flag.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Views inflated through this clone receive a context wrapped around the fragment instead of
    // the bare activity context.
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
    // Super's default factory is passed in and wrapped by Hilt's fragment factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile read avoids locking after creation, and the re-check
    // under componentLock prevents a second manager.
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
   * Overridable hook that componentManager() invokes at most once.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Both casts require the concrete class to be RoutesListFragment and the component to be a
   * RoutesListFragmentComponent. Calling generatedComponent() here also creates the component
   * manager if it does not exist yet.
   */
  protected void injectIfNeeded() {
    // Member injection runs only on the first attach.
    if (!injected) {
      injected = true;
      ((RoutesListFragmentComponent) generatedComponent()).injectRoutesListFragment((RoutesListFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
