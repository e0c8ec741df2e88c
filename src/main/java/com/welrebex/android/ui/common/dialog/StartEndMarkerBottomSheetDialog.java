/*
 * Bottom sheet that inflates the start/end marker layout, opens fully expanded with the app's
 * bottom sheet theme, and exposes a lazily created StartEndMarkerBottomSheetViewModel. The
 * constructor chains small suppliers so the view model's store, creation extras and factory all
 * come from this fragment as owner. The view model is built on the first getViewModel call.
 */
package com.welrebex.android.ui.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.resources.AppStyles;
import app.resources.LayoutRes;

import app.util.WindowInsetsUtilsKt;

@AndroidEntryPoint
public final class StartEndMarkerBottomSheetDialog extends Hilt_StartEndMarkerBottomSheetDialog {
    private final Lazy viewModel;

    public StartEndMarkerBottomSheetDialog() {
        StartEndMarkerBottomSheetDialog$FragmentSupplier fragmentSupplier = new StartEndMarkerBottomSheetDialog$FragmentSupplier(this);
        // The owner lazy is not synchronized, so it must be read from a single thread.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StartEndMarkerBottomSheetDialog$ViewModelStoreOwnerSupplier(fragmentSupplier));
        StartEndMarkerBottomSheetDialog$ViewModelStoreProvider viewModelStoreProvider = new StartEndMarkerBottomSheetDialog$ViewModelStoreProvider(owner);
        StartEndMarkerBottomSheetDialog$CreationExtrasProvider creationExtrasProvider = new StartEndMarkerBottomSheetDialog$CreationExtrasProvider(null, owner);
        StartEndMarkerBottomSheetDialog$FactoryProvider factoryProvider = new StartEndMarkerBottomSheetDialog$FactoryProvider(this, owner);

        // Nothing is created here; the store, extras and factory suppliers run on the first
        // getValue.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(StartEndMarkerBottomSheetViewModel.class), viewModelStoreProvider, creationExtrasProvider,
                factoryProvider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(LayoutRes.startEndMarkerBottomSheet, container, false);
    }

    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        // With skipCollapsed, dragging the sheet down hides it instead of stopping at a collapsed
        // height.
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowInsetsUtilsKt.setSystemBarsAppearance(this, false, true);
    }

    @Override
    public int getTheme() {
        // onCreateDialog passes this theme to BottomSheetDialog, so changing it restyles the
        // sheet.
        return AppStyles.BottomSheetDialogTheme;
    }

    public final StartEndMarkerBottomSheetViewModel getViewModel() {
        return (StartEndMarkerBottomSheetViewModel) this.viewModel.getValue();
    }
}
