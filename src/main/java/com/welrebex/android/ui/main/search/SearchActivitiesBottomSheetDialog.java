/*
 * Bottom-sheet dialog that shows the search-activities layout and shares a RouteSearchViewModel
 * scoped to the nav_graph_search back-stack entry, not to the dialog. The constructor feeds a lazy
 * back-stack lookup into a view-model lazy whose store, creation extras and Hilt factory all come
 * from that entry. Nothing resolves until getSearchViewModel is first called, and that call must
 * happen while the graph is on the back stack. The sheet opens fully expanded and closes itself
 * when recreated from saved state.
 */
package com.welrebex.android.ui.main.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welrebex.android.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.welrebex.android.ext.DialogWindowsKt;

import route.search.RouteSearchViewModel;

public final class SearchActivitiesBottomSheetDialog extends Hilt_SearchActivitiesBottomSheetDialog {
    /**
     * Holds the view model once first read; later reads return the same instance.
     */
    private final Lazy viewModelDelegate;

    public SearchActivitiesBottomSheetDialog() {
        Lazy backStackEntry;
        int id = R.id.nav_graph_search;
        // One lazy entry is shared by the store provider, the extras lambda and the factory
        // provider, so the graph is looked up at most once.
        backStackEntry = LazyKt.lazy(new BackStackEntryProvider(this, id));
        // createViewModelLazy takes the ViewModelStore from the store provider and a Hilt factory
        // tied to the entry from the factory provider, so every screen in the graph gets the same
        // instance.
        viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(RouteSearchViewModel.class), new ViewModelStoreProvider(backStackEntry, null)
                ,
                () -> ((androidx.navigation.NavBackStackEntry) backStackEntry.getValue()).getDefaultViewModelCreationExtras(),
                new ViewModelFactoryProvider(this, backStackEntry, null)
        );
    }

    public final RouteSearchViewModel getSearchViewModel() {
        return (RouteSearchViewModel) viewModelDelegate.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the dialog adds the returned view to its own container.
        return inflater.inflate(R.layout.bottom_sheet_search_activities, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), getTheme());
        BottomSheetBehavior<FrameLayout> behavior = bottomSheetDialog.getBehavior();
        // Skipping the collapsed state and starting expanded makes the sheet open at full height,
        // and a downward drag hides it instead of stopping halfway.
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, once its window exists.
        DialogWindowsKt.setupDialogWindow(this, false, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A non-null bundle means the dialog is being recreated, for example after a configuration
        // change, so it closes instead of showing again.
        if (savedInstanceState != null) {
            dismiss();
        }
    }
}
