/*
 * Hilt base for CreateRouteSettingsFragment on top of BasePreferenceFragment: it wraps the
 * fragment's context, injects the fragment once on attach, and supplies Hilt's view model factory.
 * The wrapper is built before inject runs, and getContext and the layout inflater both hand out
 * wrapped contexts. The component manager is created lazily under a lock and kept afterwards.
 */
package com.welrebex.android.ui.main.createRoute;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.ui.settings.BasePreferenceFragment;
import com.welrebex.android.ui.main.createroute.CreateRouteSettingsFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CreateRouteSettingsFragment extends BasePreferenceFragment implements GeneratedComponentManager<Object> {
   /**
    * Read once together with the wrapper; it decides what getContext returns after the base
    * context is gone.
    */
   private boolean disableGetContextFix;
   /**
    * volatile with componentLock makes the lazy creation in getComponentManager happen once and be
    * seen fully built.
    */
   private volatile FragmentComponentManager componentManager;
   /**
    * Built on first attach and kept; a repeat attach compares its activity with the new one.
    */
   private ContextWrapper contextWrapper;
   private final Object componentLock = new Object();
   /**
    * Ensures the two onAttach overloads inject only once between them.
    */
   private boolean injected = false;

   private void injectIfNeeded() {
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         // Only the first call builds the wrapper and reads the flag.
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper contextWrapper = this.contextWrapper;
      // Attaching to a different activity than the wrapper's throws IllegalStateException through
      // checkState.
      Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.injectIfNeeded();
      this.inject();
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.injectIfNeeded();
      this.inject();
   }

   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   // Without a base context, null is returned unless the flag read at attach time says otherwise
   @Override
   public Context getContext() {
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         // Builds the wrapper on demand if getContext runs before onAttach while a base context
         // exists.
         this.injectIfNeeded();
         return this.contextWrapper;
      }
   }

   protected void inject() {
      if (!this.injected) {
         // Set before the injector call, so a repeated call does not inject again.
         this.injected = true;
         ((CreateRouteSettingsFragmentGeneratedInjector) this.generatedComponent()).injectCreateRouteSettingsFragment((CreateRouteSettingsFragment) UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Preference views inflated here receive a wrapped context through which they can reach the
      // fragment's component.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
      // Delegates to the lazily created manager; inject casts the result to
      // CreateRouteSettingsFragmentGeneratedInjector.
      return this.getComponentManager().generatedComponent();
   }

   /**
    * Hands the superclass factory to DefaultViewModelFactories.getFragmentFactory and returns its result.
    */
   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }
}
