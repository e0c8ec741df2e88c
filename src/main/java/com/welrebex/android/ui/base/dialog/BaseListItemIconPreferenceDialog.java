/*
 * Lets a list dialog edit the DialogPreference named by its "preference" argument, which is looked
 * up lazily in the target fragment the first time it is needed. configureBuilder copies that
 * preference's title, icon and negative button text into the builder. Two boolean flags start
 * false and are held through BundleState delegates over one shared Bundle; they record whether a
 * positive click happened and whether the value changed. onDismiss calls the subclass's
 * applyPreferenceChange only when both flags are set, then clears the change flag.
 */
package com.welrebex.android.ui.base.dialog;

import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.welrebex.android.ui.common.dialog.ListItemIconDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import state.BundleState;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Base list item icon dialog bound to a {@link DialogPreference} of the target preference fragment.
 */
public abstract class BaseListItemIconPreferenceDialog extends ListItemIconDialog
{
    /**
     * Property handles passed to the state delegates. Index 0 is preferenceChanged and index 1 is
     * positiveButtonClicked, so the getters and setters below must keep to these indexes.
     */
    static final KProperty[] delegatedProperties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(BaseListItemIconPreferenceDialog.class,
                    "preferenceChanged", "getPreferenceChanged()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(BaseListItemIconPreferenceDialog.class,
                    "positiveButtonClicked", "getPositiveButtonClicked()Z", 0))};

    public static final Companion Companion = new Companion(null);

    /**
     * Backing store for every delegate that createStateDelegate makes; it is initialised before
     * the constructor body runs, so the delegates built there already see it.
     */
    private final Bundle stateBundle = new Bundle();

    private final BundleState.StateDelegate preferenceChangedState;

    private final BundleState.StateDelegate positiveButtonClickedState;

    private final Lazy preferenceDelegate;

    public BaseListItemIconPreferenceDialog() {
        Boolean initialValue = Boolean.FALSE;
        // Mask 6 sets bits 2 and 4, so both mappers become null: 6 & 2 = 2 and 6 & 4 = 4 are both
        // non-zero.
        preferenceChangedState = createStateDelegateDefault(this, initialValue, null, null, 6, null);
        positiveButtonClickedState = createStateDelegateDefault(this, initialValue, null, null, 6, null);

        // Resolves the preference whose key is passed in the "preference" argument.
        final class PreferenceProvider extends Lambda implements Function0 {
            PreferenceProvider() {
                super(0);
            }

            @Override
            public final DialogPreference invoke() {
                BaseBundle bundle = BaseListItemIconPreferenceDialog.this.getArguments();
                DialogPreference preference = null;
                String key;
                if (bundle != null) {
                    key = bundle.getString("preference");
                } else {
                    key = null;
                }
                Fragment fragment = BaseListItemIconPreferenceDialog.this.getTargetFragment();
                PreferenceFragmentCompat preferenceFragment;
                if (fragment instanceof PreferenceFragmentCompat) {
                    preferenceFragment = (PreferenceFragmentCompat) fragment;
                } else {
                    preferenceFragment = null;
                }
                // Null unless the arguments, the key and a PreferenceFragmentCompat target are all
                // present; a found preference that is not a DialogPreference fails the cast with
                // ClassCastException.
                return key != null && preferenceFragment != null
                        ? (DialogPreference) preferenceFragment.findPreference(key) : preference;
            }
        }
        // Kotlin's lazy runs the provider once, on the first getPreference call, and caches the
        // result, null included, so the target fragment and arguments must be set before that
        // first call.
        preferenceDelegate = LazyKt.lazy(new PreferenceProvider());
    }

    public static BundleState.StateDelegate createStateDelegateDefault(BaseListItemIconPreferenceDialog dialog,
            Object defaultValue, Function1 readMapper, Function1 writeMapper, int mask, Object superMarker) {
        // A non-null marker signals a super call with default arguments, which this helper
        // rejects.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: state");
        }
        // Bit 2 of mask drops readMapper and bit 4 drops writeMapper; defaultValue is always
        // passed through.
        return dialog.createStateDelegate(defaultValue, (mask & 2) != 0 ? null : readMapper,
                (mask & 4) != 0 ? null : writeMapper);
    }

    @Override
    protected void configureBuilder(MaterialAlertDialogBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");

        DialogPreference preference = getPreference();
        // Title, icon and negative text are each null when the preference cannot be resolved;
        // getPreference is cached, so all three calls get the same object.
        builder.setTitle(preference != null ? preference.getDialogTitle() : null);

        Preference preference1 = getPreference();
        builder.setIcon(preference1 != null ? preference1.getIcon() : null);

        DialogPreference preference2 = getPreference();
        // This dialog itself is registered as the negative button's click listener.
        builder.setNegativeButton(preference2 != null ? preference2.getNegativeButtonText() : null, this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // super runs first; the change is then applied only when both flags are true, so a
        // positive click with no change applies nothing.
        super.onDismiss(dialog);
        if (getPositiveButtonClicked() && getPreferenceChanged()) {
            applyPreferenceChange();
        }
        // Only the change flag is reset; positiveButtonClicked keeps its value across dismissals.
        setPreferenceChanged(false);
    }

    protected final BundleState.StateDelegate createStateDelegate(Object defaultValue, Function1 readMapper,
            Function1 writeMapper) {
        return new BundleState.StateDelegate(stateBundle, defaultValue, readMapper, writeMapper);
    }

    protected abstract void applyPreferenceChange();

    protected final boolean getPositiveButtonClicked() {
        return ((Boolean) positiveButtonClickedState.getValue(this, delegatedProperties[1])).booleanValue();
    }

    protected final DialogPreference getPreference() {
        return (DialogPreference) preferenceDelegate.getValue();
    }

    protected final boolean getPreferenceChanged() {
        return ((Boolean) preferenceChangedState.getValue(this, delegatedProperties[0])).booleanValue();
    }

    protected final void setPositiveButtonClicked(boolean clicked) {
        positiveButtonClickedState.setValue(this, delegatedProperties[1], Boolean.valueOf(clicked));
    }

    protected final void setPreferenceChanged(boolean changed) {
        preferenceChangedState.setValue(this, delegatedProperties[0], Boolean.valueOf(changed));
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
