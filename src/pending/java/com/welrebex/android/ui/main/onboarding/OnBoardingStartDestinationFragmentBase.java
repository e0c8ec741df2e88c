package com.welrebex.android.ui.main.onboarding;

import onboardingdi.OnBoardingStartDestinationFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class OnBoardingStartDestinationFragmentBase extends Fragment implements s6.c_2 {
  private volatile q6.f_2 componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  private boolean isActivityContext;

  private boolean injected = false;

  OnBoardingStartDestinationFragmentBase(@LayoutRes int layoutId) {
    super(layoutId);
  }

  private void ensureComponentContext() {
    // Built once and kept; isActivityContext is taken from that same first context.
    if (this.componentContext == null) {
      this.componentContext = q6.f_2.b(super.getContext(), this);
      this.isActivityContext = m6.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // While detached this returns null, unless isActivityContext was set on an earlier attach, in
    // which case the kept wrapper is returned.
    if (super.getContext() == null && !isActivityContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Holds on first attach, when no wrapper exists yet, or when f_2.e of the existing wrapper is
    // this same activity.
    s6.d_2.c(wrappedContext == null || q6.f_2.e(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    // androidx Fragment.onAttach(Context) also calls onAttach(Activity) when an activity hosts it,
    // so both overrides can run; inject() acts only once.
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(q6.f_2.c(inflater, this));
  }

  @Override
  public final Object d() {
    return componentManager().d();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return p6.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Gets the component manager.
   */
  public final q6.f_2 componentManager() {
    // Double-check locking but with a local variable
    q6.f_2 result = componentManager;
    if (result == null) {
      // Rereading under the lock keeps two racing threads from each creating a manager.
      synchronized (componentLock) {
        result = componentManager;
        if (result == null) {
          componentManager = result = createComponentManager();
        }
      }
    }
    return result;
  }

  /**
   * Creates the component manager. This method can be overridden to change the creation behavior.
   */
  protected q6.f_2 createComponentManager() {
    return new q6.f_2(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      OnBoardingStartDestinationFragmentInjector injector = ((OnBoardingStartDestinationFragmentInjector) d());
      OnBoardingStartDestinationFragment unsafeInstance = (OnBoardingStartDestinationFragment) s6.e_2.a(this);
      injector.injectFragment(unsafeInstance);
    }
  }
}
