/*
 * Shows route filters in a bottom sheet whose layout is inflated in onCreateView and bound lazily
 * through a view-binding delegate built with BindingInflater. The sheet opens expanded and its
 * window is set up on every start. Once the view exists, the sheet closes itself if the subclass's
 * view model reports no filters.
 */
package com.welrebex.android.ui.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welrebex.android.ext.FragmentViewBindingDelegate;
import com.welrebex.android.ui.base.fragment.BaseRouteListViewModel;

import com.welrebex.android.databinding.DialogRouteFiltersBinding;

import com.welrebex.android.ext.DialogWindowsKt;
import app.util.FragmentViewBindingsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import app.resources.Layout;
import app.resources.Style;

public abstract class BaseRoutesListFiltersBottomSheetDialog<D> extends BottomSheetDialogFragment {
    /**
     * Handle for the binding property, passed to bindingDelegate on each getBinding call.
     */
    static final KProperty[] delegatedProperties = {
            Reflection.property1(new PropertyReference1Impl(BaseRoutesListFiltersBottomSheetDialog.class, "binding",
                    "getBinding()Lcom/welrebex/android/databinding/DialogRouteFiltersBinding;", 0))};

    private final FragmentViewBindingDelegate bindingDelegate;

    public BaseRoutesListFiltersBottomSheetDialog() {
        // The binding is made by BindingInflater from the view that onCreateView inflates.
        FragmentViewBindingDelegate viewBinding = FragmentViewBindingsKt.viewBinding(this, BindingInflater.INSTANCE);
        bindingDelegate = viewBinding;
    }

    public final DialogRouteFiltersBinding getBinding() {
        return (DialogRouteFiltersBinding) this.bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    @Override
    public int getTheme() {
        return Style.BottomSheetDialogTheme;
    }

    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the same style that getTheme() returns.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), getTheme());
        // With collapsing skipped, dragging down from expanded hides the sheet instead of stopping
        // at the peek height.
        bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        // Opens at full height rather than at the collapsed peek height.
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog, so the window being set up is the one
        // on screen.
        DialogWindowsKt.setupDialogWindow(this, Boolean.FALSE, Boolean.TRUE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // super runs before the check, so the base view setup completes even when the sheet then
        // dismisses itself.
        super.onViewCreated(view, savedInstanceState);
        // dismiss() is called right after view setup whenever the view model has no filters (the
        // built base's getFilters() is the stored filters' value, or its defaults).
        if (getViewModel().getFilters() == null) {
            dismiss();
        }
    }

    /**
     * Supplies the filters read in onViewCreated; a null result makes the sheet dismiss.
     */
    public abstract BaseRouteListViewModel getViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(Layout.dialog_route_filters, container, false);
    }
}
