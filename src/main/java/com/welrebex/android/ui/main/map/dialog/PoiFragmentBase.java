/*
 * Makes a plain androidx Fragment, PoiDialog.StepOneFragment, injectable by Hilt. Both onAttach
 * overloads make sure the context wrapper exists and then call inject. inject casts the lazily
 * made component to StepOneFragmentInjector and runs only once. getContext and onGetLayoutInflater
 * expose wrapped contexts, and getDefaultViewModelProviderFactory wraps the inherited factory with
 * DefaultViewModelFactories. The lock-guarded component manager and the wrapper are per-instance
 * state that nothing here discards.
 */
package com.welrebex.android.ui.main.map.dialog;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

// Base of PoiDialog.StepOneFragment that injects it once it is attached.
public abstract class PoiFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * The first base context that initContext sees decides this wrapper; later attaches only check
   * against it.
   */
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean disableGetContextFix;

  private boolean injected = false;

  PoiFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initContext() {
    // Idempotent: once the wrapper exists, neither field changes again.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before any attach this returns null rather than building the wrapper from a null base
    // context. Once disableGetContextFix is true, the saved wrapper is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Null on a first attach, so the check passes; on a re-attach it holds the old wrapper, whose
    // activity must be the one passed in.
    ContextWrapper wrappedContext = componentContext;
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The Context overload skips the activity check; injection still happens only once.
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone gives inflated views the context from FragmentComponentManager.createContextWrapper and leaves the inherited inflater
    // as it was.
    return layoutInflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // DefaultViewModelFactories builds the returned factory from this fragment and the inherited
    // factory.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    // Checked once without the lock and again inside it, so only one manager is ever stored.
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

  protected void inject() {
    // The flag is set before injecting; the component must implement StepOneFragmentInjector and
    // this must be a PoiDialog.StepOneFragment, or a cast fails.
    if (!injected) {
      injected = true;
      ((StepOneFragmentInjector) generatedComponent())
          .inject((PoiDialog.StepOneFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
