/*
 * Prepares a preference fragment for Hilt injection. On attach it wraps the host context with
 * FragmentComponentManager, then casts the lazily built component to
 * LiveTrackingSettingsFragmentInjector and passes itself in once. getContext returns that wrapper
 * instead of the raw context, and onGetLayoutInflater clones the inflater into a wrapped context.
 * The runtime instance must be a LiveTrackingSettingsFragment, because inject casts this to that
 * type.
 */
package app.ui.recording;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.ui.settings.BasePreferenceFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.main.map.dialog.LiveTrackingSettingsFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class LiveTrackingSettingsFragmentBase extends BasePreferenceFragment implements GeneratedComponentManager<Object> {
  /**
   * Built once by initContext from the raw fragment context and returned by getContext from then
   * on.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read from FragmentGetContextFix at the moment the wrapper is built.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so the double-checked creation in getComponentManager publishes a fully built manager
   * to other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Keeps a second onAttach, through either overload, from injecting again.
   */
  private boolean injected = false;

  private void initContext() {
    if (this.contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null while super has no context, unless disableGetContextFix was already set.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A repeat attach must come from the same Activity the existing wrapper was built for;
    // otherwise checkState throws.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // This overload skips the activity check, and initContext does nothing once the wrapper
    // exists.
    initContext();
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    // The unlocked read keeps the common path lock-free, and the second check under the lock stops
    // two threads from each creating a manager.
    if (this.componentManager == null) {
      synchronized (this.componentLock) {
        if (this.componentManager == null) {
          this.componentManager = createComponentManager();
        }
      }
    }
    return this.componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector call, so a throwing injection is not retried on a
      // later attach.
      injected = true;
      ((LiveTrackingSettingsFragmentInjector) generatedComponent()).injectLiveTrackingSettingsFragment(((LiveTrackingSettingsFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cloned = super.onGetLayoutInflater(savedInstanceState);
    // The new wrapper is built around the cloned inflater, so views inflated here get a context
    // tied to this fragment.
    return cloned.cloneInContext(FragmentComponentManager.createContextWrapper(cloned, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
