/*
 * Gives StartEndMarkerBottomSheetDialog subclasses, as bottom sheet fragments, their injection
 * setup. On either onAttach it builds a context wrapper from the first host context, then injects
 * through StartEndMarkerBottomSheetDialog_GeneratedInjector once. The component manager is created
 * lazily and shared by generatedComponent and injection. getContext and onGetLayoutInflater expose
 * the wrapped context instead of the raw one.
 */
package com.welrebex.android.ui.common.dialog;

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
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import tb.StartEndMarkerBottomSheetDialog_GeneratedInjector;

public abstract class Hilt_StartEndMarkerBottomSheetDialog extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injectionDone = false;

  private void ensureContextWrapper() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The flag is captured along with the wrapper and decides below whether a detached fragment
      // reports a null context.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach, when no wrapper exists, or when the wrapper's activity is the one
    // now attaching.
    Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    // Runs after the wrapper is in place; injection only happens on the first attach.
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    // When the base context is gone and the fix is not disabled, null is returned instead of the
    // wrapper kept from an earlier attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // The lock is only taken while the volatile field is still null; afterwards every call
      // returns the same manager without locking.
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

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void injectIfNeeded() {
    if (!injectionDone) {
      // Marked done before the injector call, so a second attach does not inject again.
      injectionDone = true;
      ((StartEndMarkerBottomSheetDialog_GeneratedInjector) generatedComponent())
          .injectStartEndMarkerBottomSheetDialog((StartEndMarkerBottomSheetDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with the wrapper makes views in the sheet resolve dependencies from
    // this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models created through the default factory go through DefaultViewModelFactories for
    // this fragment.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
