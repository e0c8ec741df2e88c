/*
 * Welcome screen that greets the user by first name and navigates to the main graph when its
 * button is pressed. The view model comes from a lazy chain in which FragmentProvider and
 * StoreOwnerProvider make this fragment its own store owner, and the store, extras and factory are
 * all read from it. ViewBindingFactory builds the view binding from the fragment's view.
 * onViewCreated sets the screen transitions and button insets, and the view model's reset runs on
 * every stop.
 */
package com.welrebex.android.ui.main.authentication.register.welcome;

import kotlin.jvm.internal.PropertyReference1Impl;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.transition.MaterialSharedAxis;
import com.welrebex.android.R;
import com.welrebex.android.ext.FragmentViewBindingDelegate;

import com.welrebex.android.databinding.FragmentRegisterWelcomeBinding;

import dev.chrisbanes.insetter.InsetterDslKt;

import app.util.WindowInsetsUtilsKt;
import app.util.FragmentViewBindingsKt;
import util.MapFragmentUtils;
import util.ModelDefaultsKt;

import com.google.android.material.transition.MaterialFade;

import androidx.transition.Slide;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class RegisterWelcomeFragment extends Hilt_RegisterWelcomeFragment {
    /**
     * Property reference passed to the binding delegate as the key for the binding property.
     */
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(RegisterWelcomeFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentRegisterWelcomeBinding;", 0))};
    private final FragmentViewBindingDelegate bindingDelegate;
    private final Lazy viewModel;

    public RegisterWelcomeFragment() {
        super(R.layout.fragment_register_welcome);
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        final Function0 extrasProvider = null;

        // The owner resolves to this fragment, at most once and without locking.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerProvider(fragmentProvider));
        // The null extras provider makes CreationExtrasProvider fall back to this fragment's
        // default extras. The factory comes from the base class's Hilt-wrapped
        // getDefaultViewModelProviderFactory.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RegisterWelcomeViewModel.class), new ViewModelStoreProvider(owner), new CreationExtrasProvider(extrasProvider, owner), new ViewModelFactoryProvider(this, owner));
        this.bindingDelegate = FragmentViewBindingsKt.viewBinding(this, ViewBindingFactory.INSTANCE);
    }

    private final FragmentRegisterWelcomeBinding getBinding() {
        return (FragmentRegisterWelcomeBinding) this.bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    private final RegisterWelcomeViewModel getViewModel() {
        return (RegisterWelcomeViewModel) this.viewModel.getValue();
    }

    private static final void onContinueClicked(RegisterWelcomeFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MapFragmentUtils.navigate(fragment, R.id.action_global_main_graph, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowInsetsUtilsKt.setFragmentLightBars(this, Boolean.FALSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, not only when the fragment is removed.
        getViewModel().reset();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, true).setDuration(ModelDefaultsKt.getDefaultDuration()));
        setReturnTransition(new MaterialSharedAxis(MaterialSharedAxis.X, false).setDuration(ModelDefaultsKt.getDefaultDuration()));
        setReenterTransition(new MaterialFade().setDuration(ModelDefaultsKt.getDefaultDuration()));
        // The exit transition fades out in half the default duration while it slides for the full
        // one; a default of 300 gives a 150 fade and a 300 slide.
        setExitTransition(new TransitionSet().addTransition(new Fade(Fade.OUT).setDuration(ModelDefaultsKt.getDefaultDuration() / 2)).addTransition(new Slide().setDuration(ModelDefaultsKt.getDefaultDuration())));
        MaterialButton materialButton = getBinding().button;
        Intrinsics.checkNotNullExpressionValue(materialButton, "binding.button");
        // Pads the button as InsetterConfigurer specifies, so window insets do not cover it.
        InsetterDslKt.applyInsetter(materialButton, InsetterConfigurer.INSTANCE);
        TextView textView = getBinding().welcomeMessage;
        String string = getString(R.string.welcome_message);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.welcome_message)");
        String userFirstname = getViewModel().getUserFirstname();
        // A missing user or first name becomes the empty string, so the placeholder is still
        // removed.
        if (userFirstname == null) {
            userFirstname = "";
        }
        // Every case-sensitive {firstname} is replaced: a resource of Hi {firstname}! becomes Hi
        // followed by the stored first name and !, or Hi ! when no name is known.
        textView.setText(StringsKt.replace(string, "{firstname}", userFirstname, false));
        getBinding().button.setOnClickListener(view1 -> onContinueClicked(this, view1));
    }
}
