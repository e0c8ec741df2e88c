/*
 * Bottom-sheet dialog that shows the search-filters layout and reads the RouteSearchViewModel
 * scoped to the nav_graph_search back-stack entry, so it works on the same instance as the other
 * search screens. The constructor wraps the graph lookup in one lazy, and the view-model lazy
 * takes its store, creation extras and Hilt factory from that entry. Nothing resolves until
 * getSearchViewModel is first called, which must happen while the graph is on the back stack. The
 * sheet opens fully expanded and dismisses itself when restored from saved state.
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

public final class SearchFiltersBottomSheetDialog extends Hilt_SearchFiltersBottomSheetDialog {
    /**
     * Caches the view model after the first read.
     */
    private final Lazy viewModelDelegate;

    public SearchFiltersBottomSheetDialog() {
        Lazy backStackEntry;
        int id = R.id.nav_graph_search;
        // The store provider, the extras lambda and the factory provider all share this lazy, so
        // the graph entry is found at most once.
        backStackEntry = LazyKt.lazy(new SearchFiltersBackStackEntryProvider(this, id));
        // createViewModelLazy gets the ViewModelStore from the store provider and a Hilt factory
        // bound to the entry from the factory provider, so the filters sheet and other graph
        // screens share one view model.
        viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(RouteSearchViewModel.class),
                new SearchFiltersViewModelStoreProvider(backStackEntry, null),
                () -> ((androidx.navigation.NavBackStackEntry) backStackEntry.getValue()).getDefaultViewModelCreationExtras(),
                new SearchFiltersViewModelFactoryProvider(this, backStackEntry, null)
        );
    }

    public final RouteSearchViewModel getSearchViewModel() {
        return (RouteSearchViewModel) viewModelDelegate.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the dialog places the returned view itself.
        return inflater.inflate(R.layout.bottom_sheet_search_filters, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), getTheme());
        BottomSheetBehavior<FrameLayout> behavior = bottomSheetDialog.getBehavior();
        // With the collapsed state skipped and the state set to expanded, the sheet opens at full
        // height, and dragging down hides it rather than leaving it half open.
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the dialog window exists.
        DialogWindowsKt.setupDialogWindow(this, false, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A non-null bundle marks recreation, for example after a configuration change, so the
        // sheet closes rather than reappearing with stale state.
        if (savedInstanceState != null) {
            dismiss();
        }
    }
}
