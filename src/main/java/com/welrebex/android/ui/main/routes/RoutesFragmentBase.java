/*
 * Gives a plain androidx Fragment dependency injection. On attach it wraps the host context,
 * creates a Hilt component manager lazily and injects the RoutesFragment subclass once.
 * getContext(), the layout inflater and the default view-model factory all go through wrappers
 * bound to this fragment, so views and view models draw on the fragment's component. The context
 * wrapper must exist before injection, so each onAttach overload calls initContext() first and
 * injectIfNeeded() second.
 */
package com.welrebex.android.ui.main.routes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.folders.RoutesFragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class RoutesFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Made on the first attach and reused afterwards; the activity check in onAttach compares later
   * hosts against it.
   */
  private ContextWrapper contextWrapper;

  /**
   * Captured together with the wrapper. While false, a fragment whose base context is null reports
   * a null context.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so the fast-path read in componentManager() never sees a half-built object.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  RoutesFragmentBase(int contentLayoutId) {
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
    // Before any attach the flag is false, so null is returned rather than a wrapper around
    // nothing. After detach, the old wrapper is returned only if the flag was true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails the state check if a wrapper already exists for a different activity, since the
    // members injected on the first attach belong to that host.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }

  /**
   * Mirrors the Activity overload without the host check; the injected flag keeps injection to one
   * call if both run.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Inflating through the clone hands views a context wrapped around this fragment.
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
    // Hilt's fragment factory is returned, wrapping super's default factory as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking under componentLock guarantees a single manager even if two threads
    // race here.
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
   * Overridable hook, called at most once per instance by componentManager().
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Requires the concrete class to be RoutesFragment, because both the component and this are cast
   * before the injection call. It also triggers creation of the component manager.
   */
  protected void injectIfNeeded() {
    // Member injection runs only on the first attach.
    if (!injected) {
      injected = true;
      ((RoutesFragmentComponent) generatedComponent()).injectRoutesFragment((RoutesFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
