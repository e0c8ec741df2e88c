/*
 * Runs with the Pair delivered for a successful email save state. It ignores the Pair's contents
 * and works out again whether the continue button should be enabled, using the current first-name
 * text. It reads the binding through the fragment on each call, so it always acts on the view as
 * it is at that moment.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import kotlin.Pair;
import android.view.View;

import androidx.preference.EditTextPreference;

import com.welrebex.android.databinding.RegisterProfileBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class ButtonStateUpdater extends Lambda implements Function1 {
    final RegisterProfileFragment fragment;
    final EditTextPreference preference;

    public final void update(Pair it) {
        Intrinsics.checkNotNullParameter(it, "it");
        RegisterProfileBinding registerProfileBinding = RegisterProfileFragment.getBinding(this.fragment);
        String str = null;
        View button = registerProfileBinding == null ? null : registerProfileBinding.button;
        // The binding is null once the view has been destroyed, so the update is skipped instead
        // of touching a stale button.
        if (button == null) {
            return;
        }
        EditTextPreference editTextPreference = this.preference;
        if (editTextPreference != null) {
            str = editTextPreference.getText();
        }
        button.setEnabled(!(str == null || StringsKt.isBlank(str)));
    }

    ButtonStateUpdater(RegisterProfileFragment fragment, EditTextPreference editTextPreference) {
        super(1);
        this.fragment = fragment;
        this.preference = editTextPreference;
    }

    @Override
    public Object invoke(Object p1) {
        update((Pair) p1);
        return Unit.INSTANCE;
    }
}
