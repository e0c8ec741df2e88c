/*
 * Shared function that turns the fragment's already inflated root view into a
 * FragmentRegisterWelcomeBinding; it binds existing views and inflates nothing.
 */
package com.welrebex.android.ui.main.authentication.register.welcome;

import android.view.View;

import com.welrebex.android.databinding.FragmentRegisterWelcomeBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewBindingFactory extends Lambda implements Function1 {
    public static final ViewBindingFactory INSTANCE = new ViewBindingFactory();

    ViewBindingFactory() {
        super(1);
    }

    public final FragmentRegisterWelcomeBinding invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        // bind fails if the view lacks the layout's required child views.
        FragmentRegisterWelcomeBinding binding = FragmentRegisterWelcomeBinding.bind(view);
        Intrinsics.checkNotNullExpressionValue(binding, "bind(it)");
        return binding;
    }

    @Override
    public Object invoke(Object o) {
        // Bridges the untyped Function1 call by casting the argument to View.
        return invoke((View) o);
    }
}
