/*
 * Injects a search-filters dialog into its Hilt component on attach, and routes context and
 * inflater requests through a wrapper tied to this dialog. It keeps no component manager or
 * view-model factory of its own. inject() reaches the component by casting this to
 * GeneratedComponentManager, so an ancestor class must implement that interface. onAttach creates
 * the wrapper before calling inject().
 */
package com.welrebex.android.ui.main.search.dialog;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.welrebex.android.ui.common.dialog.RouteFiltersDialog;

import searchdialoginjection.SearchFiltersDialogComponent;

public abstract class SearchFiltersDialogBase extends RouteFiltersDialog {
  /**
   * Set on the first attach and kept; getContext() returns it and onAttach checks later hosts
   * against it.
   */
  private ContextWrapper contextWrapper2;

  private boolean disableGetContextFix;

  private boolean injected2 = false;

  private void ensureContextWrapper() {
    if (contextWrapper2 == null) {
      contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach the flag is false, so null is returned rather than a wrapper around
    // a null context.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper2;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper from an earlier attach must resolve to this activity, or the state check fails.
    ContextWrapper wrapper = contextWrapper2;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(
    inflater, this));
  }

  /**
   * Overrides the superclass hook. The component is cast to SearchFiltersDialogComponent and this
   * to SearchFiltersDialog, so the concrete class must be SearchFiltersDialog.
   */
  @Override
  protected void inject() {
    // Member injection runs only on the first attach.
    if (!injected2) {
      // Set before the injection call so that, when both onAttach overloads run for one attach,
      // the second finds it true and skips.
      injected2 = true;
      ((SearchFiltersDialogComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this))
          .generatedComponent()).injectSearchFiltersDialog((SearchFiltersDialog) UnsafeCasts.unsafeCast(this));
    }
  }
}
