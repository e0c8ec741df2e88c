/*
 * Help dialog for route creation with a do-not-show-again switch. The switch starts from a stored
 * preference and writes each change straight back to it. A static flag records, for the process,
 * that some instance has started, and callers read it through Companion.shouldShowHelp. The
 * preference helper is injected into a public field.
 */
package com.welrebex.android.ui.main.createRoute;

import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.welrebex.android.databinding.CreateRouteHelpDialogBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.resources.AppStrings;

import app.notifications.PreferencesHelper;

public final class CreateRouteHelpDialog extends Hilt_CreateRouteHelpDialog {

    public static final Companion Companion = new Companion(null);
    // Cleared once the dialog has been shown, for the rest of the process
    private static boolean showHelp = true;
    /**
     * Filled by field injection; getSharedPreferencesHelper throws until then.
     */
    @javax.inject.Inject public PreferencesHelper sharedPreferencesHelper;
    private CreateRouteHelpDialogBinding binding;

    private static final void onNoDisplayCheckedChanged(final CreateRouteHelpDialog dialog,
                                                        final CompoundButton compoundButton, final boolean checked) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // Each toggle is saved at once rather than on the button press, so the choice is kept
        // however the dialog is closed.
        dialog.getSharedPreferencesHelper().getCreateRouteNoDisplayHelp().set(checked);
    }

    @Override
    protected void configureBuilder(final MaterialAlertDialogBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        super.configureBuilder(builder);
        builder.setTitle(AppStrings.create_route_help);
        binding = CreateRouteHelpDialogBinding.inflate(LayoutInflater.from(builder.getContext()));
        final SwitchCompat noDisplayHelpSwitch = binding().noDisplayHelpSwitch;
        // The stored value arrives typed as Object and is cast to Boolean; a null value fails the
        // not-null check before the unboxing.
        final Object noDisplayHelp = getSharedPreferencesHelper().getCreateRouteNoDisplayHelp().get();
        Intrinsics.checkNotNullExpressionValue(noDisplayHelp, "sharedPreferencesHelper.\u2026eRouteNoDisplayHelp.get()");
        // The switch is set before the listener is attached, so the initial value is not written
        // back as a change.
        noDisplayHelpSwitch.setChecked((Boolean) noDisplayHelp);
        binding().noDisplayHelpSwitch.setOnCheckedChangeListener((button, checked) -> onNoDisplayCheckedChanged(this,
            button, checked));
        builder.setView(binding.getRoot());
        builder.setPositiveButton(AppStrings.positive_button, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on start rather than on creation, so an instance that never reaches onStart leaves
        // the flag true.
        showHelp = false;
    }

    public static final boolean getShowHelp() {
        return showHelp;
    }

    private final CreateRouteHelpDialogBinding binding() {
        final CreateRouteHelpDialogBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    public final PreferencesHelper getSharedPreferencesHelper() {
        final PreferencesHelper sharedPreferencesHelper = this.sharedPreferencesHelper;
        if (sharedPreferencesHelper != null) {
            return sharedPreferencesHelper;
        }
        // This call always throws, so the return null after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferencesHelper");
        return null;
    }

    public static final class Companion {

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Reads the same static flag, which stays true until any instance reaches onStart.
         */
        public final boolean shouldShowHelp() {
            return CreateRouteHelpDialog.getShowHelp();
        }
    }
}
