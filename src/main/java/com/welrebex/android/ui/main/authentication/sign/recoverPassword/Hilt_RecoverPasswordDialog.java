/*
 * Base for the password-recovery dialog that connects it to dependency injection. On attach it
 * builds a context wrapper and injects the concrete RecoverPasswordDialog once through the
 * component returned by generatedComponent. The component manager is created lazily under a lock,
 * and the inflater and the default view-model factory both go through this dialog's component.
 * Injected fields are only set once onAttach has run.
 */
package com.welrebex.android.ui.main.authentication.sign.recoverPassword;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.common.dialog.AlertDialog;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RecoverPasswordDialog extends AlertDialog implements GeneratedComponentManager<Object> {
  /**
   * Volatile so the double-checked creation in getComponentManager never exposes a half-built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Keeps injection to one run even if both onAttach overloads run or the dialog is attached
   * again.
   */
  private boolean injected = false;

  private ContextWrapper contextWrapper;

  /**
   * False until the wrapper is first built, which makes getContext return null before attach.
   */
  private boolean disableGetContextFix;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Without a host context and with the fix enabled, no context is returned rather than a
    // wrapper left over from an earlier attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Reattaching to a different activity throws IllegalStateException, since the existing wrapper
    // and injected objects belong to the first one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context that can reach this dialog's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Creates the component manager of this dialog.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Returns the {@link FragmentComponentManager} used in {@link #generatedComponent()}.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Injects the Dialog if it has not already been injected.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      // Marked first so a reentrant call cannot inject twice.
      injected = true;
      ((yb.RecoverPasswordDialog_GeneratedInjector) generatedComponent()).injectRecoverPasswordDialog((RecoverPasswordDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Lets injected view models be created for this dialog, and falls back to the framework's
    // default factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
