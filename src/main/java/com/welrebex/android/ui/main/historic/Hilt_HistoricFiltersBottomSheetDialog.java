/*
 * Adds Hilt field injection to the filters bottom sheet dialog. On attach it wraps the framework
 * context in a component context, runs the injector once, and builds a FragmentComponentManager
 * lazily to supply this fragment's component. getContext and the layout inflater both expose the
 * wrapped context, so lookups and inflated views see that component. The default view model
 * factory is wrapped so Hilt view models can be created through it.
 */
package com.welrebex.android.ui.main.historic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welrebex.android.ui.base.dialog.BaseRoutesListFiltersBottomSheetDialog;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HistoricFiltersBottomSheetDialog<D> extends BaseRoutesListFiltersBottomSheetDialog<D> implements GeneratedComponentManager<Object> {
   /**
    * Built once, on first attach or first non-null getContext, around the framework context, and
    * reused after that.
    */
   private ContextWrapper componentContext;
   /**
    * Stays false until ensureComponentContext runs; while false, getContext returns null whenever
    * the framework context is gone.
    */
   private boolean disableGetContextFix;
   /**
    * Volatile so the double-checked creation in getComponentManager publishes a fully built
    * manager to other threads.
    */
   private volatile FragmentComponentManager componentManager;
   private final Object componentLock = new Object();
   private boolean injected = false;

   private void ensureComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   /**
    * Runs the same context setup and injection as the Context overload, after checking that the
    * fragment has not moved to another activity.
    */
   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.componentContext;
      boolean sameActivity;
      if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      // Throws IllegalStateException when a wrapper from an earlier attach belongs to another
      // activity, e.g. a retained fragment attached to activity A and later to a recreated
      // activity B.
      Preconditions.checkState(
         sameActivity,
         "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.ensureComponentContext();
      this.inject();
   }

   /**
    * The framework's onAttach(Context) also calls onAttach(Activity) when the host is an activity,
    * so both overrides can run for one attach; the injected flag keeps injection to a single pass.
    */
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.ensureComponentContext();
      this.inject();
   }

   @Override
   public Context getContext() {
      // Before the first attach, and after detach unless the fix is disabled, this returns null
      // rather than a stale wrapper.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.ensureComponentContext();
         return this.componentContext;
      }
   }

   /**
    * The lock is taken only while the manager is still null, so later calls read the volatile
    * field without synchronizing.
    */
   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         Object lock = this.componentLock;
         synchronized (lock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   /**
    * Cloning the inflater with a fragment context wrapper lets views inflated here reach this
    * fragment's component.
    */
   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   protected void inject() {
      if (!this.injected) {
         // Set before the injector call, so a nested inject during injection does nothing.
         this.injected = true;
         ((HistoricFiltersBottomSheetDialog_GeneratedInjector)this.generatedComponent()).injectHistoricFiltersBottomSheetDialog(UnsafeCasts.unsafeCast(this));
      }
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }
}
