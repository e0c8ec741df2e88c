/*
 * Runnable that enables a button only when a first-name preference exists and its text is neither
 * null nor blank. The fragment runs it once, just before the button's first draw.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import android.view.View;

import androidx.preference.EditTextPreference;

import com.google.android.material.button.MaterialButton;

import kotlin.text.StringsKt;

public final class ButtonEnabler implements Runnable {
    final View view;
    final MaterialButton button;
    final EditTextPreference preference;

    public ButtonEnabler(View view, MaterialButton button, EditTextPreference editTextPreference) {
        this.view = view;
        this.button = button;
        this.preference = editTextPreference;
    }

    @Override
    public final void run() {
        MaterialButton materialButton = this.button;
        EditTextPreference editTextPreference = this.preference;
        String text = editTextPreference == null ? null : editTextPreference.getText();
        // A null preference, null text or whitespace-only text such as "  " all disable the
        // button.
        materialButton.setEnabled(!(text == null || StringsKt.isBlank(text)));
    }
}
