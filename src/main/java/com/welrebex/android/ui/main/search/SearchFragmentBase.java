/*
 * Adds dependency injection to a map-based search fragment built on BaseLocationMapFragment. On
 * attach it wraps the host context, lazily builds a Hilt component manager and injects the
 * SearchFragment subclass once. Context, layout inflater and view-model factory requests go
 * through wrappers bound to this fragment, so the map views and view models share its component.
 * Both onAttach overloads create the wrapper before injecting, and an attach to a different
 * activity is rejected.
 */
package com.welrebex.android.ui.main.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.fragment.BaseLocationMapFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import route.search.SearchFragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class SearchFragmentBase extends BaseLocationMapFragment implements GeneratedComponentManager<Object> {
  /**
   * Created on the first attach and kept, so every later attach must come from the same activity.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read from the host context alongside the wrapper. While false, getContext() yields null if the
   * base fragment has no context.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so the unlocked check in componentManager() only ever sees a complete instance.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  SearchFragmentBase(int contentLayoutId) {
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
    // Before the first attach the flag is false, so this returns null rather than wrapping a null
    // context. After detach it returns null unless the flag read at attach was true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Any existing wrapper must resolve to the activity now attaching; otherwise the state check
    // fails.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }

  /**
   * Repeats the wrapper and injection steps; the injected flag makes the second run a no-op when
   * both overloads fire.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The clone wraps this fragment, so views inflated through it see the fragment's component
    // context.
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
    // Hilt's fragment factory is returned, wrapping super's default factory as the delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: a lock-free read once the manager is set, and a re-check under
    // componentLock so it is created once.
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
   * Overridable hook that componentManager() calls at most once per fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * The component is cast to SearchFragmentComponent and this to SearchFragment, so the concrete
   * class must be SearchFragment. The first call also creates the component manager.
   */
  protected void injectIfNeeded() {
    // Member injection runs only on the first attach.
    if (!injected) {
      injected = true;
      ((SearchFragmentComponent) generatedComponent()).injectSearchFragment((SearchFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
