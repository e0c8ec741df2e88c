/*
 * Shows a screen where the user enters a new password twice and saves it. Clicks send both texts
 * to MoreProfilePasswordViewModel.submitPassword, and the view model's result LiveData is observed
 * with the view lifecycle; each state goes through AsyncStateKt.doOnState to a no-op callback,
 * ErrorHandler or SaveSuccessHandler. Editing either field clears the field errors. The helper
 * classes sharing this fragment's name prefix supply the binding factory, the view-model wiring,
 * the inset rules and the postponed enter transition.
 */
package com.welrebex.android.ui.main.more;

import dev.chrisbanes.insetter.InsetterDslKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ext.FragmentViewBindingDelegate;

import com.welrebex.android.databinding.FragmentMoreProfilePasswordBinding;
import com.welrebex.android.databinding.WidgetHeaderBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import app.resources.AppStrings;
import app.resources.LayoutRes;

import app.loadstate.AsyncState;
import app.loadstate.AsyncStateKt;

import app.util.FragmentViewBindingsKt;
import extensions.HeaderExt;
import util.ModelDefaultsKt;
import app.util.WindowInsetsUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import dev.chrisbanes.insetter.InsetterDslKt;
import com.google.android.material.transition.MaterialSharedAxis;
import com.google.android.material.transition.MaterialFadeThrough;

public final class MoreProfilePasswordFragment extends Hilt_MoreProfilePasswordFragment {
   /**
    * Describes the binding property so the delegate's getValue gets the KProperty it expects;
    * getBinding reads entry 0, the only one.
    */
   static final KProperty[] bindingProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(MoreProfilePasswordFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentMoreProfilePasswordBinding;", 0))};
   /**
    * The delegate turns the fragment's view into a binding through BindingFactory.
    */
   private final FragmentViewBindingDelegate bindingDelegate = FragmentViewBindingsKt.viewBinding(this, MoreProfilePasswordFragment$BindingFactory.BINDING);
   private final Lazy viewModelLazy;

   public MoreProfilePasswordFragment() {
      super(LayoutRes.MORE_PROFILE_PASSWORD);
      MoreProfilePasswordFragment$FragmentProvider fragmentProvider = new MoreProfilePasswordFragment$FragmentProvider(this);
      // One lazy owner is shared by the store, extras and factory providers so they all agree;
      // NONE skips locking, so it has to be read from a single thread, as fragment code normally
      // is.
      Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new MoreProfilePasswordFragment$OwnerProvider(fragmentProvider));
      // createViewModelLazy defers creating the view model until getViewModel is first called; the
      // null passed to CreationExtrasProvider means no custom extras.
      this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MoreProfilePasswordViewModel.class), new MoreProfilePasswordFragment$ViewModelStoreProvider(ownerLazy), new MoreProfilePasswordFragment$CreationExtrasProvider(null, ownerLazy), new MoreProfilePasswordFragment$ViewModelFactoryProvider(this, ownerLazy));
   }

   private final FragmentMoreProfilePasswordBinding getBinding() {
      return (FragmentMoreProfilePasswordBinding)this.bindingDelegate.getValue(this, bindingProperties[0]);
   }

   private final MoreProfilePasswordViewModel getViewModel() {
      return (MoreProfilePasswordViewModel)this.viewModelLazy.getValue();
   }

   private static final void onSaveClick(MoreProfilePasswordFragment fragment, View clicked) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // Both texts are read at click time and passed as password then confirmation; validation is
      // left to the view model, whose result comes back through the LiveData observer.
      fragment.getViewModel().submitPassword(String.valueOf(fragment.getBinding().passwordInput.getText()), String.valueOf(fragment.getBinding().confirmPasswordInput.getText()));
   }

   // Relays LiveData updates to the state observer.
   private static final void forwardToObserver(Function1 observer, Object value) {
      Intrinsics.checkNotNullParameter(observer, "$tmp0");
      observer.invoke(value);
   }

   /**
    * Clearing the text and turning off error display on both layouts also removes the blank " "
    * markers ErrorHandler sets for a mismatch.
    */
   private final void clearErrors() {
      this.getBinding().passwordLayout.setError(null);
      this.getBinding().passwordLayout.setErrorEnabled(false);
      this.getBinding().confirmPasswordLayout.setError(null);
      this.getBinding().confirmPasswordLayout.setErrorEnabled(false);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Applied on every start, not once, so the window's bar appearance matches this screen each
      // time it becomes visible.
      WindowInsetsUtilsKt.setWindowLightNavigationBars(requireActivity().getWindow(), Boolean.FALSE);
      WindowInsetsUtilsKt.setWindowLightStatusBars(requireActivity().getWindow(), Boolean.TRUE);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // Each transition gets the same duration from ModelDefaultsKt.defaults(); enter and exit use
      // the forward direction, reenter and return the backward one.
      this.setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, true).setDuration(ModelDefaultsKt.defaults()));
      this.setReenterTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, false).setDuration(ModelDefaultsKt.defaults()));
      this.setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, true).setDuration(ModelDefaultsKt.defaults()));
      this.setReturnTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, false).setDuration(ModelDefaultsKt.defaults()));
      this.setSharedElementEnterTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.defaults()));
      // Postponing is paired with the pre-draw listener below; without that listener the enter
      // transition would stay postponed.
      this.postponeEnterTransition();
      // Runs the fragment's startPostponedEnterTransition once, just before the view first draws. The listener removes itself
      // after it fires.
      Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(view, new MoreProfilePasswordFragment$PreDrawRunnable(view, this)), "View.doOnPreDraw(\n    cr\u2026dd(this) { action(this) }");
      TextView passwordInput = this.getBinding().passwordInput;
      Intrinsics.checkNotNullExpressionValue(passwordInput, "binding.passwordInput");
      // Only afterTextChanged does work; any edit in either field clears both fields' errors
      // through onPasswordTextChanged.
      passwordInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            MoreProfilePasswordFragment.onPasswordTextChanged(MoreProfilePasswordFragment.this);
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
      TextView confirmPasswordInput = this.getBinding().confirmPasswordInput;
      Intrinsics.checkNotNullExpressionValue(confirmPasswordInput, "binding.confirmPasswordInput");
      confirmPasswordInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            MoreProfilePasswordFragment.onPasswordTextChanged(MoreProfilePasswordFragment.this);
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
      MaterialButton saveButton = this.getBinding().saveButton;
      Intrinsics.checkNotNullExpressionValue(saveButton, "binding.saveButton");
      // The save button gets its inset padding from InsetsConfigurer and TypeInsetsConfigurer.
      InsetterDslKt.applyInsetter(saveButton, MoreProfilePasswordFragment$InsetsConfigurer.INSTANCE);
      MoreProfilePasswordFragment fragment = this;
      // The lambda captures the fragment so the static onSaveClick can reach its binding and view
      // model.
      this.getBinding().saveButton.setOnClickListener(clicked -> onSaveClick(fragment, clicked));
      WidgetHeaderBinding widgetHeader = this.getBinding().widgetHeader;
      Intrinsics.checkNotNullExpressionValue(widgetHeader, "binding.widgetHeader");
      HeaderExt.setupHeader(this, widgetHeader, this.getString(AppStrings.HEADER_TITLE));
      LiveData resultLiveData = this.getViewModel().getResultLiveData();
      // The view lifecycle owner, not the fragment, is used so the observer is removed when the
      // view is destroyed and cannot touch a stale binding.
      LifecycleOwner owner = this.getViewLifecycleOwner();
      final class StateObserver extends Lambda implements Function1 {
         public final void onState(AsyncState state) {
            Intrinsics.checkNotNullExpressionValue(state, "state");
            MoreProfilePasswordFragment fragment = MoreProfilePasswordFragment.this;
            // doOnState receives a no-op callback, the error handler and the success handler;
            // which one runs depends on the kind of state, decided inside doOnState.
            AsyncStateKt.doOnState(state, fragment, () -> Unit.INSTANCE, new MoreProfilePasswordFragment$ErrorHandler(fragment), new MoreProfilePasswordFragment$SaveSuccessHandler(MoreProfilePasswordFragment.this));
         }

         StateObserver() {
            super(1);
         }

         @Override
         public Object invoke(Object o) {
            this.onState((AsyncState)o);
            return Unit.INSTANCE;
         }
      }
      Function1 observer = new StateObserver();
      resultLiveData.observe(owner, value -> forwardToObserver(observer, value));
   }

   /**
    * Public and static so the anonymous text watchers can call it; it only clears errors and does
    * not check the input again.
    */
   public static final void onPasswordTextChanged(MoreProfilePasswordFragment fragment) {
      fragment.clearErrors();
   }

   /**
    * Lets ErrorHandler reach the private getBinding.
    */
   public static final FragmentMoreProfilePasswordBinding getBindingOf(MoreProfilePasswordFragment fragment) {
      return fragment.getBinding();
   }
}
