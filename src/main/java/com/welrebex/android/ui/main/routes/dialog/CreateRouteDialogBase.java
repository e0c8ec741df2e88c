/*
 * Adds dependency injection to a bottom-sheet dialog used to start a new route. Attaching wraps
 * the host context and injects the CreateRouteDialog subclass into a lazily created Hilt component
 * exactly once. getContext(), the layout inflater and the default view-model factory are routed
 * through wrappers tied to this dialog, so its views and view models share that component. Each
 * onAttach overload creates the context wrapper before calling injectIfNeeded().
 */
package com.welrebex.android.ui.main.routes.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.ui.settings.BaseBottomSheetFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import createrouteinjection.CreateRouteDialogComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class CreateRouteDialogBase extends BaseBottomSheetFragment implements GeneratedComponentManager<Object> {
  /**
   * Set on the first attach and never replaced; later attaches are checked against the activity it
   * wraps.
   */
  private ContextWrapper contextWrapper;

  /**
   * Captured when the wrapper is built. While false, a base context of null makes getContext()
   * return null.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so componentManager() can read it without locking once it has been published.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  CreateRouteDialogBase(int contentLayoutId) {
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
    // Before any attach the flag is false, so null comes back instead of a wrapper built on a null
    // context. After detach, the kept wrapper is returned only when the flag was true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // If a wrapper exists from a previous attach, it must belong to this activity, or the state
    // check fails.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }

  /**
   * The injected flag ensures the member injection happens once, even if both overloads run for a
   * single attach.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectIfNeeded();
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking on componentLock ensures only one manager is ever stored.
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
   * Overridable hook, called at most once per dialog by componentManager().
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater wraps this dialog, so inflated views get the dialog's component context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(
    inflater, this));
  }

  /**
   * The concrete class must be CreateRouteDialog and its component a CreateRouteDialogComponent,
   * because both are cast here. The first call also forces componentManager() to build the
   * manager.
   */
  protected void injectIfNeeded() {
    // Member injection runs only on the first attach.
    if (!injected) {
      injected = true;
      ((CreateRouteDialogComponent) generatedComponent()).injectCreateRouteDialog((CreateRouteDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps super's default factory in Hilt's fragment factory, so injected view models are
    // available to this dialog.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
