/*
 * Hooks ActionMenuMoreDialog, an AppCompatDialogFragment, into Hilt. On attach it wraps the host
 * context once and checks that any re-attach targets the same activity. It then has the
 * ActionMenuMoreDialogComponent fill the subclass's fields, a single time. That component comes
 * from one FragmentComponentManager, created lazily by getComponentManager and shared by inject,
 * generatedComponent and the view model factory. getContext and the layout inflater hand out
 * context wrappers tied to this fragment.
 */
package com.welrebex.android.ui.common.dialog;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.ui.map.ActionMenuMoreDialogComponent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatDialogFragment;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

/** Hilt special handling */
@SuppressWarnings({"deprecation", "all"})
public abstract class HiltActionMenuMoreDialogBase
    extends AppCompatDialogFragment
    implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  // Volatile, so a thread that reads it outside the lock also sees a fully built manager.
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  // Set before the component call, so a failed injection is not retried on a later attach.
  private boolean injected = false;

  HiltActionMenuMoreDialogBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  // Does nothing once the wrapper exists, and the flag is read only at this first call.
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Nullable
  @Override
  public Context getContext() {
    // Returns null when the superclass has no context and disableGetContextFix is false; if it is true,
    // the stored wrapper is still returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // Read before ensureComponentContext, so on the first attach it is null and the check passes.
    ContextWrapper contextWrapper = componentContext;
    // Re-attach is accepted only to the activity the existing wrapper yields through FragmentComponentManager.findActivity.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper)
            == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(@NonNull Context context) {
    // The superclass call may dispatch to the Activity overload above; if so, the two calls below
    // find their work done and return at once.
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  /**
   * Returns the component manager, creating it once under a lock.
   */
  public final FragmentComponentManager getComponentManager() {
    // The unlocked read skips the lock once the manager exists; the second read inside stops two
    // threads from both creating one.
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
   * Creates the component manager for this fragment.
   */
  @NonNull
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects this fragment; the flag keeps injection to the first attach.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      // Throws ClassCastException unless the component is an ActionMenuMoreDialogComponent and
      // this object is an ActionMenuMoreDialog.
      ActionMenuMoreDialogComponent component = ((ActionMenuMoreDialogComponent) generatedComponent());
      ActionMenuMoreDialog castInterface = ((ActionMenuMoreDialog) UnsafeCasts.unsafeCast(this));
      component.injectActionMenuMoreDialog(castInterface);
    }
  }

  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Each call makes a new wrapper, so inflated views get a context tied to this fragment.
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
  {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
