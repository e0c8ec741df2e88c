package com.welrebex.android.ui.common.dialog;

import app.ui.map.ExplorerDialogComponent;

import app.ui.settings.BaseBottomSheetFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.lifecycle.ViewModelProvider;

import q6.f_2;

import s6.e_2;

/** Hilt special handling */
@SuppressWarnings("all")
public abstract class HiltExplorerDialogBase
    extends BaseBottomSheetFragment
    implements s6.c_2 {
  /**
   * Created once, then kept; getContext returns this instead of the superclass context.
   */
  private ContextWrapper componentContext;

  private boolean contextInjected;

  /**
   * Volatile so the unlocked check in getComponentManager never sees a half-built manager.
   */
  private volatile f_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  HiltExplorerDialogBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), this);
      contextInjected = m6.a_2.a(super.getContext());
    }
  }

  @Nullable
  @Override
  public Context getContext() {
    // Returns null when the superclass has no context and contextInjected is false; if it is true,
    // the stored wrapper is still returned.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // Re-attach is accepted only to the activity the existing wrapper yields through f_2.e.
    s6.d_2.c(
        contextWrapper == null || f_2.e(contextWrapper)
            == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(@NonNull Context context) {
    // The superclass call may run the Activity overload too; the injected flag makes the repeat
    // inject a no-op.
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  /**
   * Returns the component manager, creating it once under a lock.
   */
  public final f_2 getComponentManager() {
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
  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflater.cloneInContext(f_2.c(baseLayoutInflater, this));
  }

  /**
   * Injects this fragment; the flag keeps injection to the first attach.
   */
  protected void inject() {
    if (!injected) {
      // Set before the component call, so a failing injection is never retried.
      injected = true;
      ExplorerDialogComponent component = ((ExplorerDialogComponent) ((Object) d()));
      ExplorerDialog castInterface = ((ExplorerDialog) e_2.a(this));
      component.injectExplorerDialog(castInterface);
    }
  }

  @Override
  public final Object d() {
    return getComponentManager().d();
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
  {
    return p6.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }
}
