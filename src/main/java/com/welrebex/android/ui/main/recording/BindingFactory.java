/*
 * Singleton function object that turns an already inflated view into a
 * FragmentSaveRecordingConfirmationBinding. It is handed to the fragment's view binding delegate,
 * which calls invoke.
 */
package com.welrebex.android.ui.main.recording;

import android.view.View;

import com.welrebex.android.databinding.FragmentSaveRecordingConfirmationBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindingFactory extends Lambda implements Function1 {
    public static final BindingFactory INSTANCE;

    public final FragmentSaveRecordingConfirmationBinding createBinding(View it) {
        // Throws at once on a null view instead of failing inside bind.
        Intrinsics.checkNotNullParameter(it, "it");
        return FragmentSaveRecordingConfirmationBinding.bind(it);
    }

    static {
        BindingFactory instance = new BindingFactory();
        INSTANCE = instance;
    }

    BindingFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return createBinding((View) o);
    }
}
