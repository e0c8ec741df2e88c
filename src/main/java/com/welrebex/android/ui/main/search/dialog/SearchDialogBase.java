/*
 * Adds dependency injection to a search bottom-sheet dialog. On attach it wraps the host context,
 * creates a Hilt component manager on first use and injects the SearchDialog subclass once.
 * Context lookups, layout inflation and the default view-model factory pass through wrappers tied
 * to this dialog, so its views and view models share one component. Each onAttach overload builds
 * the wrapper first, then injects.
 */
package com.welrebex.android.ui.main.search.dialog;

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
import searchdialoginjection.SearchDialogComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class SearchDialogBase extends BaseBottomSheetFragment implements GeneratedComponentManager<Object> {
  /**
   * Built from the first host context and retained; onAttach compares later hosts against it.
   */
  private ContextWrapper contextWrapper;

  /**
   * Captured with the wrapper. When false, a null base context makes getContext() return null.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so componentManager() can skip the lock safely after the first creation.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  SearchDialogBase(int contentLayoutId) {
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
    // Before any attach the flag is false, so null is returned instead of wrapping a null context.
    // After detach, the old wrapper is returned only if the flag was true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // An earlier wrapper must resolve to this same activity; otherwise the state check fails.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }

  /**
   * The injected flag keeps injection to one call even when this overload and the Activity one
   * both run.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectIfNeeded();
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking guarded by componentLock stops two threads from each creating a
    // manager.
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
   * Overridable hook, called at most once per dialog.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this clone get a context wrapped around the dialog.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(
    inflater, this));
  }

  /**
   * Both casts require the concrete class to be SearchDialog and the component a
   * SearchDialogComponent. The call to generatedComponent() also forces the component manager to
   * be built.
   */
  protected void injectIfNeeded() {
    // Member injection runs only on the first attach.
    if (!injected) {
      injected = true;
      ((SearchDialogComponent) generatedComponent()).injectSearchDialog((SearchDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Super's default factory is wrapped by Hilt's fragment factory for this dialog's view models.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
