/*
 * Hooks RoutePhotoChooserDialog into Dagger Hilt. On attach it wraps the host context and then
 * injects the concrete dialog through RoutePhotoChooserDialogComponent. That component comes from
 * a FragmentComponentManager created lazily and used by both generatedComponent and injectDialog.
 * getContext, onGetLayoutInflater and the view-model factory all return wrapped objects, so
 * lookups made through them reach the fragment's component.
 */
package com.welrebex.android.ui.main.route.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import di.RoutePhotoChooserDialogComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import app.ui.settings.BaseBottomSheetFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_RoutePhotoChooserDialog extends BaseBottomSheetFragment implements GeneratedComponentManager<Object> {

  /**
   * Volatile so that the unlocked null check sees a completely built manager once one is assigned.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  /**
   * Once true it stays true, so a reattached instance is never injected twice.
   */
  private boolean injected = false;

  Hilt_RoutePhotoChooserDialog(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initializeContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Set only while the wrapper is null, so the first attach decides both the wrapper and this
      // flag.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // The flag is false until the first attach, so an unattached fragment yields null rather than
    // a wrapper around null.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // The first attach passes because no wrapper exists yet; attaching later to a different
    // activity fails with this message.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    injectDialog();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    // Both overloads inject; if a host calls both during one attach, the injected flag turns the
    // repeat into a no-op.
    injectDialog();
  }

  /**
   * Lazily creates the component manager, guarded by double-checked locking.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden if a Fragment
   * wants to return something different than a default component manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater wraps its own context, so views inflated for this dialog resolve through
    // the fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Injects the dialog once, on the first attach.
   */
  protected void injectDialog() {
    if (!injected) {
      injected = true;
      RoutePhotoChooserDialogComponent injectable = (RoutePhotoChooserDialogComponent) generatedComponent();
      // The cast only holds when this instance is really a RoutePhotoChooserDialog, which inject
      // expects.
      RoutePhotoChooserDialog typed = (RoutePhotoChooserDialog) UnsafeCasts.unsafeCast(this);
      injectable.inject(typed);
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models come from the returned factory, and any other view model is passed on to
    // the base class's factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
