/*
 * Hooks dependency injection into the lifecycle of RoutesFiltersBottomSheetDialog. On either
 * onAttach overload, the host context is wrapped in a ContextWrapper that knows about the
 * component, and the fragment is injected once through BottomSheetDialogInjector. The same wrapper
 * is returned from getContext and given to the layout inflater, so inflated views can reach the
 * component as well. The component manager is created lazily, only once. The default view model
 * factory is replaced by the Hilt one so that injected view models can be built.
 */
package com.welrebex.android.ui.main.routes;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.dialog.BaseRoutesListFiltersBottomSheetDialog;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import injection.BottomSheetDialogInjector;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RoutesFiltersBottomSheetDialog<D> extends BaseRoutesListFiltersBottomSheetDialog<D> implements GeneratedComponentManager<Object> {
  /**
   * Both onAttach overloads call inject(), and this flag makes sure the injection happens only
   * once.
   */
  private boolean injected = false;

  public Hilt_RoutesFiltersBottomSheetDialog() {
  }

  private void initContextWrapper() {
    // The wrapper is created on first use and kept afterwards; disableGetContextFix is read at
    // that same moment.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // The fragment may not be reattached to a different activity, because the cached wrapper would
    // still point at the earlier one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Nullable
  @Override
  public Context getContext() {
    // Detached fragments report no context unless the fix is turned off.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Nullable
  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets other threads see the finished manager, and
    // the lock stops two managers from being created.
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

  @Override
  @Nullable
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater gives inflated views a context through which the fragment's component
    // can be found.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((BottomSheetDialogInjector) generatedComponent()).inject((RoutesFiltersBottomSheetDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the base class's factory so that injected view models are created by Hilt and all
    // others fall back to the original factory.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
