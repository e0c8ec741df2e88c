/*
 * Frameless dialog for choosing how a route is shaped: walk, bike or gravel. The current mode
 * comes from navigation args and is shown at full opacity, while the other options sit at 0.6.
 * Picking an option posts the mode as a fragment result under the key "mode" and dismisses the
 * dialog. Tapping the root or cancel dismisses without a result. Each resume replays an entrance
 * in which the three options slide in from the right one after another.
 */
package com.welrebex.android.ui.main.createRoute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.os.BundleKt;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentKt;

import com.welrebex.android.data.model.RouteShapeMode;
import com.welrebex.android.ext.FragmentViewBindingDelegate;

import com.welrebex.android.databinding.DialogCreateRouteModeBinding;

import app.util.WindowInsetsUtilsKt;
import util.ModelDefaultsKt;
import app.util.FragmentViewBindingsKt;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import androidx.navigation.NavArgsLazy;

import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;

import kotlin.TuplesKt;

import app.resources.AppStrings;
import app.resources.AppThemes;
import app.resources.LayoutRes;
import app.route.mode.RouteModeDialogArgs;

public final class CreateRouteModeDialog extends AppCompatDialogFragment {

    /**
     * Property metadata for the binding delegate; getBinding passes its single entry to the
     * delegate.
     */
    static final KProperty[] delegatedProperties =
        new KProperty[]{Reflection.property1(new PropertyReference1Impl(CreateRouteModeDialog.class,
            "binding", "getBinding()Lcom/welrebex/android/databinding/DialogCreateRouteModeBinding;",
            0))};
    public static final Companion Companion = new Companion(null);
    /**
     * Binds the fragment's view through ViewBindingFactory; it is read only through getBinding.
     */
    private final FragmentViewBindingDelegate bindingDelegate =
        FragmentViewBindingsKt.viewBinding(this, ViewBindingFactory.INSTANCE);
    /**
     * Args are parsed from the arguments bundle when args() is first called, and ArgumentsProvider
     * throws if there is no bundle.
     */
    private final NavArgsLazy argsDelegate = new NavArgsLazy(Reflection.getOrCreateKotlinClass(RouteModeDialogArgs.class), new ArgumentsProvider(this));

    /**
     * Root taps close the dialog without setting a result, so no mode is delivered.
     */
    private static final void onDismissClicked(final CreateRouteModeDialog dialog, final View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }

    private static final void onCancelClicked(final CreateRouteModeDialog dialog, final View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }

    private static final void onWalkSelected(final CreateRouteModeDialog dialog, final View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The result key and the bundle key are both "mode": a listener registered for "mode"
        // reads the chosen RouteShapeMode from the bundle under that same key. The result is set
        // before dismiss.
        FragmentKt.setFragmentResult(dialog, "mode",
            BundleKt.bundleOf(TuplesKt.to("mode", RouteShapeMode.WALK)));
        dialog.dismiss();
    }

    private static final void onBikeSelected(final CreateRouteModeDialog dialog, final View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        FragmentKt.setFragmentResult(dialog, "mode",
            BundleKt.bundleOf(TuplesKt.to("mode", RouteShapeMode.BIKE)));
        dialog.dismiss();
    }

    private static final void onGravelSelected(final CreateRouteModeDialog dialog, final View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        FragmentKt.setFragmentResult(dialog, "mode",
            BundleKt.bundleOf(TuplesKt.to("mode", RouteShapeMode.GRAVEL)));
        dialog.dismiss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME, so the layout and theme provide the whole look.
        this.setStyle(STYLE_NO_FRAME, AppThemes.route_mode_dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment adds the returned view itself.
        final View root = inflater.inflate(LayoutRes.dialog_create_route_mode, container, false);
        Intrinsics.checkNotNullExpressionValue(root, "inflater.inflate(R.layou\u2026e_mode, container, false)");
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Switches the host activity's navigation bar to non-light icons each time the dialog
        // starts.
        WindowInsetsUtilsKt.setWindowLightNavigationBars(requireActivity().getWindow(), Boolean.FALSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset to hidden before animating, so each resume replays the entrance from the same
        // start instead of from wherever the last run ended.
        this.getBinding().walkMode.setAlpha(0.0f);
        this.getBinding().bikeMode.setAlpha(0.0f);
        this.getBinding().gravelMode.setAlpha(0.0f);
        // The offset is 100 dp converted to pixels: on a screen with density 2.0 it is 200 px, so
        // the slide looks the same length across screens.
        this.getBinding().walkMode.setTranslationX(this.getResources().getDisplayMetrics().density * 100);
        this.getBinding().bikeMode.setTranslationX(this.getResources().getDisplayMetrics().density * 100);
        this.getBinding().gravelMode.setTranslationX(this.getResources().getDisplayMetrics().density * 100);
        // Each option slides back to 0 and fades to 1.0 if it is the selected mode, or to 0.6
        // otherwise. BACK_OUT easing overshoots slightly before settling.
        this.getBinding().walkMode.animate().translationX(0.0f).alpha((this.args().getMode() == RouteShapeMode.WALK) ? 1.0f : 0.6f).setInterpolator(new EasingInterpolator(Ease.BACK_OUT)).setDuration(ModelDefaultsKt.getAnimationDuration());
        // Bike starts after half a duration and gravel after a full one, so with duration d the
        // three slides begin at 0, d/2 and d.
        this.getBinding().bikeMode.animate().translationX(0.0f).alpha((this.args().getMode() == RouteShapeMode.BIKE) ? 1.0f : 0.6f).setDuration(ModelDefaultsKt.getAnimationDuration()).setInterpolator(new EasingInterpolator(Ease.BACK_OUT)).setStartDelay(ModelDefaultsKt.getAnimationDuration() / 2);
        // Same rule with the test inverted: a mode other than gravel gives 0.6, gravel gives 1.0.
        this.getBinding().gravelMode.animate().translationX(0.0f).alpha((float)((this.args().getMode() != RouteShapeMode.GRAVEL) ? 0.6 : 1.0)).setDuration(ModelDefaultsKt.getAnimationDuration()).setInterpolator(new EasingInterpolator(Ease.BACK_OUT)).setStartDelay(ModelDefaultsKt.getAnimationDuration());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Taps on the root outside the options dismiss the dialog; the options and cancel have
        // their own listeners.
        this.getBinding().getRoot().setOnClickListener(view1 -> onDismissClicked(this, view1));
        this.getBinding().cancelButton.setOnClickListener(view1 -> onCancelClicked(this,
            view1));
        // These static alphas show the selection before onResume resets and animates the options.
        this.getBinding().walkMode.setAlpha((this.args().getMode() == RouteShapeMode.WALK) ? 1.0f : 0.6f);
        this.getBinding().bikeMode.setAlpha((this.args().getMode() == RouteShapeMode.BIKE) ? 1.0f : 0.6f);
        this.getBinding().gravelMode.setAlpha((float)((this.args().getMode() == RouteShapeMode.GRAVEL) ? 1.0 : 0.6));
        this.getBinding().walkMode.setOnClickListener(view1 -> onWalkSelected(this,
            view1));
        this.getBinding().bikeMode.setOnClickListener(view1 -> onBikeSelected(this,
            view1));
        this.getBinding().gravelMode.setOnClickListener(view1 -> onGravelSelected(this,
            view1));
        TextView walkMode = this.getBinding().walkMode;
        // Each label is HTML: the mode name in bold, a line break, then its description in small
        // text.
        String s = String.format("<b>%s</b><br/><small>%s</small>", Arrays.copyOf(new Object[]{this.getString(AppStrings.route_mode_walk),
            this.getString(AppStrings.route_mode_walk_description)}, 2));
        Intrinsics.checkNotNullExpressionValue(s, "format(format, *args)");
        walkMode.setText(HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
        TextView bikeMode = this.getBinding().bikeMode;
        s = String.format("<b>%s</b><br/><small>%s</small>", Arrays.copyOf(new Object[]{this.getString(AppStrings.route_mode_bike),
            this.getString(AppStrings.route_mode_bike_description)}, 2));
        Intrinsics.checkNotNullExpressionValue(s, "format(format, *args)");
        bikeMode.setText(HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
        TextView gravelMode = this.getBinding().gravelMode;
        s = String.format("<b>%s</b><br/><small>%s</small>", Arrays.copyOf(new Object[]{this.getString(AppStrings.route_mode_gravel),
            this.getString(AppStrings.route_mode_gravel_description)}, 2));
        Intrinsics.checkNotNullExpressionValue(s, "format(format, *args)");
        gravelMode.setText(HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    private final RouteModeDialogArgs args() {
        return (RouteModeDialogArgs) argsDelegate.getValue();
    }

    private final DialogCreateRouteModeBinding getBinding() {
        return (DialogCreateRouteModeBinding) bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    public static final class Companion {

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
