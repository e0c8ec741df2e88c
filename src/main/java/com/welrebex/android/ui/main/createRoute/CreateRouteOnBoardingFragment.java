/*
 * Shows the onboarding screen for route creation: it sets up transitions, the header and the
 * cancel button, then watches the user's capability stream and decides where a tap on the
 * capability view leads. The binding comes from a delegate that binds the root view through
 * InflateBindingFunction. The view model comes from a lazy chain of FragmentProvider,
 * ViewModelStoreOwnerProvider, ViewModelStoreProvider, CreationExtrasProvider and
 * ViewModelFactoryProvider, all rooted in this fragment. Each new capability value replaces the
 * click listener, so the most recent value decides the destination.
 */
package com.welrebex.android.ui.main.createRoute;

import dev.chrisbanes.insetter.InsetterDslKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.data.model.Capability;
import com.welrebex.android.data.model.Feature;
import com.welrebex.android.ext.FragmentViewBindingDelegate;
import com.welrebex.android.ui.main.createroute.CreateRouteOnBoardingDirections;

import com.welrebex.android.databinding.FragmentCreateRouteOnBoardingBinding;
import com.welrebex.android.databinding.WidgetHeaderBinding;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;
import androidx.transition.Fade;

import kotlin.reflect.KProperty;
import com.google.android.material.transition.MaterialFadeThrough;

import app.resources.AppStrings;
import app.resources.LayoutRes;

import app.util.WindowInsetsUtilsKt;
import app.util.FragmentViewBindingsKt;
import extensions.HeaderExt;
import util.MapFragmentUtils;
import util.ModelDefaultsKt;

public final class CreateRouteOnBoardingFragment extends Hilt_CreateRouteOnBoardingFragment {
   /**
    * Single property descriptor for the binding; getBinding passes index 0 to the delegate so it
    * knows which property is being read.
    */
   static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(CreateRouteOnBoardingFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentCreateRouteOnBoardingBinding;", 0))};
   /**
    * The delegate turns the fragment's existing root view into a binding through
    * InflateBindingFunction; it does not inflate a layout of its own.
    */
   private final FragmentViewBindingDelegate bindingDelegate = FragmentViewBindingsKt.viewBinding(this, InflateBindingFunction.instance);
   /**
    * Nothing is created here; the view model is resolved on the first getViewModel call and reused
    * after that.
    */
   private final Lazy viewModelDelegate;

   public CreateRouteOnBoardingFragment() {
      // The layout id lets the Fragment base inflate the view itself, which is the view the
      // binding delegate later binds.
      super(LayoutRes.createRouteOnBoarding);
      FragmentProvider fragmentProvider = new FragmentProvider(this);
      // The owner is this fragment wrapped in a lazy with mode NONE, which skips locking, so it
      // must not be first read from several threads at once.
      final Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerProvider(fragmentProvider));
      // Store, extras and factory are all drawn from the same owner. The null producer makes
      // CreationExtrasProvider use the owner's default extras, and the factory ends at the Hilt
      // base class's getDefaultViewModelProviderFactory.
      this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(CreateRouteOnBoardingViewModel.class), new ViewModelStoreProvider(owner), new CreationExtrasProvider(null, owner), new ViewModelFactoryProvider(this, owner));
   }

   private static final void onCancelClicked(CreateRouteOnBoardingFragment fragment, View it) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // Cancel only hands the fragment to MapFragmentUtils.navigateUp; no state is saved first.
      MapFragmentUtils.navigateUp(fragment);
   }

   /**
    * Adapts the Kotlin function object to the LiveData observer lambda, so each emitted value
    * reaches CapabilityObserver.invoke.
    */
   private static final void dispatchValue(Function1 tmp, Object value) {
      Intrinsics.checkNotNullParameter(tmp, "$tmp0");
      tmp.invoke(value);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Runs on every start, so coming back from another screen sets the bar appearance again.
      WindowInsetsUtilsKt.setFragmentLightBars(this, Boolean.FALSE);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // Fade in after half the default duration while the bounds change over the full duration
      this.setEnterTransition(new TransitionSet().addTransition(new Fade(Fade.IN).setStartDelay(ModelDefaultsKt.defaultAnimationDuration() / (long) 2).setDuration(ModelDefaultsKt.defaultAnimationDuration())).addTransition(new Slide().setDuration(ModelDefaultsKt.defaultAnimationDuration())).setInterpolator(new DecelerateInterpolator(2.0F)));
      this.setReenterTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.defaultAnimationDuration()));
      // Return and exit fade and slide over half the default duration; for example, with a 300 ms
      // default they would last 150 ms, while reenter and the shared element use the full 300 ms.
      this.setReturnTransition(new TransitionSet().addTransition(new Fade(Fade.OUT).setDuration(ModelDefaultsKt.defaultAnimationDuration() / (long) 2)).addTransition(new Slide().setDuration(ModelDefaultsKt.defaultAnimationDuration() / (long) 2)));
      this.setExitTransition(new TransitionSet().addTransition(new Fade(Fade.OUT).setDuration(ModelDefaultsKt.defaultAnimationDuration() / (long) 2)).addTransition(new Slide().setDuration(ModelDefaultsKt.defaultAnimationDuration() / (long) 2)));
      this.setSharedElementEnterTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.defaultAnimationDuration()));
      // The view already exists here because the Fragment base inflated it from the constructor's
      // layout id, so the binding can be read.
      WidgetHeaderBinding header = this.getBinding().widgetHeader;
      Intrinsics.checkNotNullExpressionValue(header, "binding.widgetHeader");
      HeaderExt.setupHeader(this, header, this.getString(AppStrings.createRouteTitle));
      MaterialButton cancelButton = this.getBinding().cancelButton;
      Intrinsics.checkNotNullExpressionValue(cancelButton, "binding.cancelButton");
      // Pads the cancel button from window insets through InsetsConfigurer, so the system bar does
      // not cover it.
      InsetterDslKt.applyInsetter(cancelButton, InsetsConfigurer.instance);
      this.getBinding().cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            CreateRouteOnBoardingFragment.onCancelClicked(CreateRouteOnBoardingFragment.this, v);
         }
      });
      // Observing with the view lifecycle owner stops delivery when the view is destroyed and
      // starts it again for a new view.
      LiveData capabilities = this.getViewModel().getCapabilities();
      LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
      // Receives each capability value and rebinds the capability view's click listener, so only
      // the listener for the latest value stays attached.
      final class CapabilityObserver extends Lambda implements Function1 {
         // The destination depends on whether the capability includes the route app creator feature
         private static final void onCapabilityClick(final Capability capability, final CreateRouteOnBoardingFragment fragment, View it) {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            // Both actions are built with a null argument; the feature check alone chooses between
            // them.
            if (!capability.hasFeature(Feature.CreateRoute.INSTANCE)) {
               MapFragmentUtils.navigate(fragment, CreateRouteOnBoardingDirections.Companion.actionGpx(null));
            } else {
               MapFragmentUtils.navigate(fragment, CreateRouteOnBoardingDirections.Companion.actionToCreateRoute(null));
            }

         }

         CapabilityObserver() {
            super(1);
         }

         public final void bindCapability(final Capability capability) {
            // The binding is read when the value arrives, which the view-lifecycle observer limits
            // to the time the view exists.
            CreateRouteOnBoardingFragment.getBindingOf(CreateRouteOnBoardingFragment.this).capabilityView.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  CapabilityObserver.onCapabilityClick(capability, CreateRouteOnBoardingFragment.this, v);
               }
            });
         }

         @Override
         public Object invoke(Object value) {
            // The value is cast to Capability and captured by the new listener, so a later click
            // uses the capability that was current when the listener was set.
            this.bindCapability((Capability) value);
            return Unit.INSTANCE;
         }
      }

      Function1 observer = new CapabilityObserver();
      // The lambda forwards each value to dispatchValue, which calls the observer's invoke.
      capabilities.observe(lifecycleOwner, value -> dispatchValue(observer, value));
   }

   /**
    * Static accessor that lets the nested observer reach the private binding getter.
    */
   public static final FragmentCreateRouteOnBoardingBinding getBindingOf(CreateRouteOnBoardingFragment fragment) {
      return fragment.getBinding();
   }

   private final FragmentCreateRouteOnBoardingBinding getBinding() {
      // Reads through the delegate on each call, keyed by the descriptor in delegatedProperties.
      return (FragmentCreateRouteOnBoardingBinding) this.bindingDelegate.getValue(this, delegatedProperties[0]);
   }

   private final CreateRouteOnBoardingViewModel getViewModel() {
      // The first call creates or looks up the view model in the fragment's store; later calls
      // return the same instance.
      return (CreateRouteOnBoardingViewModel) this.viewModelDelegate.getValue();
   }
}
