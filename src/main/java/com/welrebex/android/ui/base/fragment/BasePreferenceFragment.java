/*
 * Base settings screen that wraps the preference list in PreferenceFragmentBinding and shows each
 * preference's dialog as a Material variant. onDisplayPreferenceDialog picks the dialog by
 * preference type, passes it the key, targets it at this fragment and shows it under the library's
 * dialog tag. onViewCreated sets shared-axis and fade-through transitions, holds the enter
 * transition until the first pre-draw, and pads the list for insets. It also fills the header and
 * toolbar from the current navigation destination. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.welrebex.android.ui.base.fragment;

import androidx.navigation.fragment.NavHostFragment;
import dev.chrisbanes.insetter.InsetterDslKt;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.navigation.NavDestination;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.transition.MaterialFadeThrough;
import com.google.android.material.transition.MaterialSharedAxis;

import com.welrebex.android.ui.common.dialog.LimitedMultiSelectListItemIconPreferenceDialog;
import com.welrebex.android.ui.common.dialog.ListItemIconPreferenceDialog;
import com.welrebex.android.ui.common.dialog.MaterialEditTextPreferenceDialog;
import com.welrebex.android.ui.common.dialog.MaterialListPreferenceDialog;
import com.welrebex.android.ui.common.dialog.MaterialMultiSelectListPreferenceDialog;
import com.welrebex.android.ui.common.dialog.MultiSelectListItemIconPreferenceDialog;
import com.welrebex.android.ui.common.preference.LimitedMultiSelectListItemIconPreference;
import com.welrebex.android.ui.common.preference.ListItemIconPreference;
import com.welrebex.android.ui.common.preference.MultiSelectListItemIconPreference;
import com.welrebex.android.ui.common.preference.MultilineEditTextPreference;

import com.welrebex.android.databinding.PreferenceFragmentBinding;
import com.welrebex.android.databinding.WidgetHeaderBinding;

import app.util.WindowInsetsUtilsKt;
import extensions.HeaderExt;
import util.ModelDefaultsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it holds a binding only while the view exists. Use
     * getFragmentBinding only in that window.
     */
    private PreferenceFragmentBinding fragmentBinding;

    public final PreferenceFragmentBinding getFragmentBinding() {
        PreferenceFragmentBinding binding = this.fragmentBinding;
        // Throws NullPointerException when called before onCreateView or after onDestroyView,
        // because the field is null then.
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(view, "super.onCreateView(infla…iner, savedInstanceState)");
        // Binds the view the preference library built, so that layout must contain every view the
        // binding requires, or bind throws.
        this.fragmentBinding = PreferenceFragmentBinding.bind(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not hold on to the destroyed view hierarchy while the
        // fragment outlives its view.
        this.fragmentBinding = null;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        Intrinsics.checkNotNullParameter(preference, "preference");
        getCallbackFragment();
        // If a dialog is already shown under this tag, for instance after a quick double tap, no
        // second one is opened.
        if (getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") != null) {
            return;
        }
        DialogFragment dialogFragment;
        // The checks run top to bottom and the first matching type decides the dialog, so the
        // order of these branches settles any preference that would match more than one check.
        if (preference instanceof EditTextPreference) {
            MaterialEditTextPreferenceDialog.Companion materialEditTextPreferenceDialog = MaterialEditTextPreferenceDialog.Companion;
            String key = preference.getKey();
            Intrinsics.checkNotNullExpressionValue(key, "preference.getKey()");
            // One edit-text dialog serves both kinds of edit-text preference; the flag is true
            // only for MultilineEditTextPreference.
            dialogFragment = materialEditTextPreferenceDialog.newInstance(key, preference instanceof MultilineEditTextPreference);
        } else {
            if (preference instanceof ListItemIconPreference) {
                ListItemIconPreferenceDialog.Companion listItemIconPreferenceDialog = ListItemIconPreferenceDialog.Companion;
                String key = preference.getKey();
                Intrinsics.checkNotNullExpressionValue(key, "preference.getKey()");
                dialogFragment = listItemIconPreferenceDialog.newInstance(key);
            } else {
                if (preference instanceof LimitedMultiSelectListItemIconPreference) {
                    LimitedMultiSelectListItemIconPreferenceDialog.Companion limitedMultiSelectListItemIconPreferenceDialog = LimitedMultiSelectListItemIconPreferenceDialog.Companion;
                    String key = preference.getKey();
                    Intrinsics.checkNotNullExpressionValue(key, "preference.getKey()");
                    LimitedMultiSelectListItemIconPreference limitedPreference = (LimitedMultiSelectListItemIconPreference) preference;
                    // The selection limits are read from the preference here and passed to the
                    // dialog along with the key.
                    dialogFragment = limitedMultiSelectListItemIconPreferenceDialog.newInstance(key, limitedPreference.getMinSelections(), limitedPreference.getMaxSelections());
                } else {
                    if (preference instanceof MultiSelectListItemIconPreference) {
                        MultiSelectListItemIconPreferenceDialog.Companion multiSelectListItemIconPreferenceDialog = MultiSelectListItemIconPreferenceDialog.companion;
                        String key = preference.getKey();
                        Intrinsics.checkNotNullExpressionValue(key, "preference.getKey()");
                        dialogFragment = multiSelectListItemIconPreferenceDialog.newInstance(key);
                    } else {
                        if (preference instanceof ListPreference) {
                            MaterialListPreferenceDialog.Companion materialListPreferenceDialog = MaterialListPreferenceDialog.Companion;
                            String key = preference.getKey();
                            Intrinsics.checkNotNullExpressionValue(key, "preference.getKey()");
                            dialogFragment = materialListPreferenceDialog.newInstance(key);
                        } else {
                            if (preference instanceof MultiSelectListPreference) {
                                MaterialMultiSelectListPreferenceDialog.Companion materialMultiSelectListPreferenceDialog = MaterialMultiSelectListPreferenceDialog.companion;
                                String key = preference.getKey();
                                Intrinsics.checkNotNullExpressionValue(key, "preference.getKey()");
                                dialogFragment = materialMultiSelectListPreferenceDialog.newInstance(key);
                            } else {
                                // Any preference that matches none of the types above ends here,
                                // so a new preference type needs its own branch.
                                throw new IllegalArgumentException("Cannot display dialog for an unknown Preference type: " + preference.getClass().getSimpleName() + ". Make sure to implement onPreferenceDisplayDialog() to handle displaying a custom dialog for this Preference.");
                            }
                        }
                    }
                }
            }
        }
        // Targeting this fragment lets the dialog find its preference, since
        // BaseListItemIconPreferenceDialog reads getTargetFragment and looks up the key there.
        dialogFragment.setTargetFragment(this, 0);
        // Shown under the same tag that is checked above, which is what makes that check work.
        dialogFragment.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so returning to this screen restores these bar appearances after
        // other screens have changed them.
        WindowInsetsUtilsKt.setWindowLightNavigationBars(requireActivity().getWindow(), Boolean.FALSE);
        WindowInsetsUtilsKt.setWindowLightStatusBars(requireActivity().getWindow(), Boolean.TRUE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Axis 2 is MaterialSharedAxis.Z. forward is true for enter and exit and false for return
        // and reenter, so going back plays the motion in reverse.
        setEnterTransition(new MaterialSharedAxis(2, true).setDuration(ModelDefaultsKt.transitionDuration()));
        setReturnTransition(new MaterialSharedAxis(2, false).setDuration(ModelDefaultsKt.transitionDuration()));
        setExitTransition(new MaterialSharedAxis(2, true).setDuration(ModelDefaultsKt.transitionDuration()));
        setReenterTransition(new MaterialSharedAxis(2, false).setDuration(ModelDefaultsKt.transitionDuration()));
        setSharedElementEnterTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.transitionDuration()));
        // The enter transition waits until PreDrawAction runs once before the first draw, so it
        // starts only after the list has been laid out.
        postponeEnterTransition();
        Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(view, new PreDrawAction(view, this)),
                "View.doOnPreDraw(\n    cr…dd(this) { action(this) }");
        FrameLayout listContainer = getFragmentBinding().listContainer;
        Intrinsics.checkNotNullExpressionValue(listContainer, "fragmentBinding.listContainer");
        // InsetsConfigurator pads the list container for one inset type, on its bottom edge.
        InsetterDslKt.applyInsetter(listContainer, InsetsConfigurator.INSTANCE);
        WidgetHeaderBinding widgetHeader = getFragmentBinding().widgetHeader;
        Intrinsics.checkNotNullExpressionValue(widgetHeader, "fragmentBinding.widgetHeader");
        NavDestination destination = NavHostFragment.findNavController(this).getCurrentDestination();
        CharSequence label;
        String title;
        // The title is null when there is no current destination or the destination has no label.
        if (destination != null && (label = destination.getLabel()) != null) {
            title = label.toString();
        } else {
            title = null;
        }
        // Only the header binding and title are given; the four arguments after them take their
        // defaults.
        HeaderExt.setupHeader(this, widgetHeader, title);
        widgetHeader.getRoot().setVisibility(View.VISIBLE);
        // The toolbar follows the same NavController that supplied the title.
        getFragmentBinding().toolbar.setUpWithNavController(NavHostFragment.findNavController(this));
    }
}
