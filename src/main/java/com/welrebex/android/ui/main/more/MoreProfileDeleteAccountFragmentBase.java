/*
 * A BaseBottomSheetFragment base that, on each attach, builds a Hilt context wrapper around the
 * host context and then injects this fragment as a MoreProfileDeleteAccountFragment through the
 * component of a lazily built FragmentComponentManager. getContext and onGetLayoutInflater hand
 * out wrapped contexts, so callers and inflated views reach that component.
 * getDefaultViewModelProviderFactory sends view-model creation through Hilt's factory. On attach,
 * the wrapper is built before injection.
 */
package com.welrebex.android.ui.main.more;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.ui.settings.BaseBottomSheetFragment;
import app.more.MoreProfileDeleteAccountFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

public abstract class MoreProfileDeleteAccountFragmentBase extends BaseBottomSheetFragment implements GeneratedComponentManager<Object> {
  /**
   * This is volatile so that the unlocked first read in componentManager sees a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * The lock is private, so no outside code can hold it and block componentManager.
   */
  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  /**
   * Nothing resets this flag, so injection stays done across a later detach and reattach.
   */
  private boolean injected = false;

  MoreProfileDeleteAccountFragmentBase(@LayoutRes int layoutId) {
    super(layoutId);
  }

  private void ensureComponentContext() {
    // Built once and never replaced; disableGetContextFix comes from that same first context.
    if (this.componentContext == null) {
      // This reads super.getContext, because this class's getContext calls ensureComponentContext
      // and would recurse.
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Detached, this returns null unless disableGetContextFix was set on an earlier attach, in which
    // case the kept wrapper is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // If a later attach uses a different activity, the check below throws IllegalStateException.
    ContextWrapper wrappedContext = componentContext;
    // Passes on first attach, when no wrapper exists, or when FragmentComponentManager.findActivity of the existing wrapper is
    // this same activity.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // The wrapper is built before inject runs, so getContext already returns it during injection.
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    // This takes the same steps as the Activity overload, without the same-activity check.
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  /**
   * Gets the component manager.
   */
  public final FragmentComponentManager componentManager() {
    // Double-check locking but with a local variable
    FragmentComponentManager result = componentManager;
    if (result == null) {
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
  protected FragmentComponentManager createComponentManager() {
    // Even when a subclass overrides this, it is called at most once, inside the lock.
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Unlike componentContext, this wrapper is not cached; it is built on every call.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // These casts throw ClassCastException if the component is not this injector type or the
      // object is not a MoreProfileDeleteAccountFragment.
      MoreProfileDeleteAccountFragmentInjector injector = ((MoreProfileDeleteAccountFragmentInjector) generatedComponent());
      MoreProfileDeleteAccountFragment unsafeInstance = (MoreProfileDeleteAccountFragment) UnsafeCasts.unsafeCast(this);
      injector.injectFragment(unsafeInstance);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory receives the default factory from super as its second argument.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
