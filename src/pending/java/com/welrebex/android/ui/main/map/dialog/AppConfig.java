package com.welrebex.android.ui.main.map.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

// Base of PoiDialog.StepTwoFragment that injects it once it is attached.
public abstract class AppConfig extends Fragment implements s6.c_2 {
  private ContextWrapper componentContext;

  /**
   * Volatile so the unlocked first check in componentManager() sees a fully built object.
   */
  private volatile q6.f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean contextChecked;

  private boolean injected = false;

  AppConfig(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = q6.f_2.b(super.getContext(), this);
      contextChecked = m6.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before any attach this returns null rather than building the wrapper from a null base
    // context. Once contextChecked is true, the saved wrapper is returned.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // This runs before initContext, so it compares against an earlier wrapper. On the first attach
    // there is none and the condition holds.
    s6.d_2.c(
        wrappedContext == null || q6.f_2.e(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone gives inflated views the context from q6.f_2.c and leaves the inherited inflater
    // unchanged.
    return layoutInflater.cloneInContext(
        q6.f_2.c(layoutInflater, this));
  }

  @Override
  public final Object d() {
    return componentManager().d();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return p6.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  public final q6.f_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected q6.f_2 createComponentManager() {
    return new q6.f_2(this);
  }

  protected void inject() {
    if (!injected) {
      // This is set before injecting, so a second onAttach call does nothing. If injection throws,
      // it is not retried.
      injected = true;
      ((PoiCallbackInjector) d())
          .inject((PoiDialog.StepTwoFragment) s6.e_2.a(this));
    }
  }
}
