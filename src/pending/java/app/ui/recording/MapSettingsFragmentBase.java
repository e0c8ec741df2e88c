package app.ui.recording;

import app.ui.settings.BasePreferenceFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.m0_2;

import com.welrebex.android.ui.main.map.dialog.MapSettingsFragment;

import q6.f_2;

import s6.e_2;

/**
 * Same context wrapping and one-time injection as the live tracking base, for MapSettingsFragment.
 */
public abstract class MapSettingsFragmentBase extends BasePreferenceFragment implements s6.c_2 {
  private ContextWrapper contextWrapper;

  private boolean contextInjected;

  /**
   * volatile so the double-checked creation in getComponentManager publishes a fully built
   * instance.
   */
  private volatile f_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void initContext() {
    // Only the first call builds the wrapper and records contextInjected.
    if (this.contextWrapper == null) {
      contextWrapper = f_2.b(super.M(), this);
      this.contextInjected = m6.a_2.a(super.M());
    }
  }

  @Override
  public Context M() {
    // With no context from super and none injected, callers get null.
    if (super.M() == null && !contextInjected) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void M0(Activity activity) {
    super.M0(activity);
    ContextWrapper wrappedContext = this.contextWrapper;
    // A second attach must reuse the activity of the existing wrapper; otherwise this check fails.
    s6.d_2.c(wrappedContext == null || f_2.e(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public void N0(Context context) {
    super.N0(context);
    initContext();
    inject();
  }

  @Override
  public final Object d() {
    return getComponentManager().d();
  }

  public final f_2 getComponentManager() {
    if (this.componentManager == null) {
      // The second null check under the lock stops two threads from each creating a manager.
      synchronized (this.componentLock) {
        if (this.componentManager == null) {
          this.componentManager = createComponentManager();
        }
      }
    }
    return this.componentManager;
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag flips before the call, so repeated attaches inject only once.
      injected = true;
      ((MapSettingsFragmentInjector) d()).injectMapSettingsFragment(((MapSettingsFragment) e_2.a(this)));
    }
  }

  @Override
  public LayoutInflater Z0(Bundle savedInstanceState) {
    LayoutInflater cloned = super.Z0(savedInstanceState);
    return cloned.cloneInContext(f_2.c(cloned, this));
  }

  @Override
  public m0_2.b_2 j() {
    return p6.a_2.b(this, super.j());
  }
}
