package com.welrebex.android.ui.base.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.SharedElementCallback;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b7.h_2;

import com.welrebex.android.data.model.Folder;
import com.welrebex.android.data.model.ListDataResultMeta;
import com.welrebex.android.data.model.RecordingData;
import com.welrebex.android.data.model.RouteType;
import app.util.LoaderDialogUtilsKt;
import com.welrebex.android.ui.common.adapter.RouteAdapter;
import com.welrebex.android.ui.common.widget.EmptyState;

import com.welrebex.android.databinding.EmptyStateBinding;
import db.UserPreferenceNewslettersFragmentComponent;

import decoration.HeaderItemDecoration;

import ext.AdapterExtKt;
import ext.ErrorReporter;
import ext.FragmentUiKt;
import util.ModelDefaultsKt;

import h6.b_2;

import j1.c0_2;
import j1.d0_2;
import j1.h0_2;
import j1.j_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import loadstate.LoadingStateAdapter;

import app.resources.AppStrings;
import app.resources.IdRes;

import w0.v_2;

import ye.n_2;

/**
 * Base for route lists. Subclasses supply the views, view model and empty-state text. Once the
 * view exists, this class wires up the adapter, the load-state display, the filters and the list
 * events.
 */
public abstract class BaseRouteListFragment<D> extends Fragment implements RouteAdapter.RouteActionListener {

    private RouteAdapter routeAdapter;

    public RouteAdapter.RouteAdapterFactory routeAdapterFactory;

    public BaseRouteListFragment(int id) {
        super(id);
    }

    /**
     * The count is shown as text, and the badge is GONE unless the count is above zero. For
     * example, 0 hides it and 3 shows "3".
     */
    private final void setBadgeCount(int badgeCount) {
        getHeaderBinding().badge.setText(String.valueOf(badgeCount));
        View view = getHeaderBinding().badge;
        view.setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The button is shown only when asked and when it already has a click listener. Otherwise it
     * is INVISIBLE, so it keeps its layout space.
     */
    private final void setActionButtonVisible(boolean isVisible) {
        View view = getHeaderBinding().actionButtonContainer;
        view.setVisibility(isVisible && getHeaderBinding().actionButton.hasOnClickListeners() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Swipe-to-refresh handler. It does nothing until onViewCreated has created the adapter.
     */
    private static void requestRefresh(BaseRouteListFragment fragment) {
        RouteAdapter adapter = fragment.routeAdapter;
        if (adapter != null) {
            adapter.O();
        }
    }

    private static void dispatchFilterChange(Function1 handler, Object value) {
        handler.invoke(value);
    }

    private static void dispatchListState(Function1 handler, Object value) {
        handler.invoke(value);
    }

    private static void dispatchReload(Function1 handler, Object value) {
        handler.invoke(value);
    }

    private static void dispatchEmptyToggle(Function1 handler, Object value) {
        handler.invoke(value);
    }

    public abstract boolean hasHeader();

    public abstract BaseRouteListViewModel getViewModel();

    public abstract int getEmptyText();

    public abstract EmptyState getEmptyState();

    protected abstract RecyclerView getRecyclerView();

    public abstract SwipeRefreshLayout getSwipeRefreshLayout();

    public abstract UserPreferenceNewslettersFragmentComponent getHeaderBinding();

    protected abstract boolean isRefreshing();

    /**
     * Null until onViewCreated creates the adapter, so callers must check for null.
     */
    protected final RouteAdapter getAdapter2() {
        return routeAdapter;
    }

    public final RouteAdapter.RouteAdapterFactory getRouteAdapterFactory() {
        return routeAdapterFactory;
    }

    /**
     * Called once from onViewCreated, after the load-state listener is built. This fragment is
     * passed as the route action listener.
     */
    protected RouteAdapter createRouteAdapter() {
        // 7240 marks the arguments that are left at their defaults
        return RouteAdapter.RouteAdapterFactory.RouteAdapterFactoryDefaults.create$default(getRouteAdapterFactory(), getViewModel().getAdapterSource(), RouteType.ROUTE, getViewModel().getSharedViewId(), null, getViewModel().getAdapterOptions(), false, null, false, true, true, false, 0, null, this, 7240, null);
    }

    @Override
    public void onFolderClick(Folder folder, View view) {
    }

    @Override
    public void onFolderDelete(long folderId, View view) {
    }

    @Override
    public void onRouteHighlighted(long routeId, View view) {
        // Runs only when the fragment has a view; otherwise the highlight is ignored.
        View view0 = getView();
        if (view0 != null) {
            OneShotPreDrawListener.add(view0, new PreDrawLoaderRunnable(view0, this));
        }
    }

    @Override
    public void onRouteClick(long routeId, View view) {
    }

    @Override
    public void u1() {
        super.u1();
        FragmentUiKt.updateUi(this, Boolean.FALSE, Boolean.FALSE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        class HeaderPositionPredicate extends Lambda implements Function1 {
            HeaderPositionPredicate() {
                super(1);
            }

            /**
             * A position is a header only if its view type matches a RowType marked as a header. A
             * negative position, a missing adapter or an unknown view type all count as not a
             * header.
             */
            public final Boolean isHeaderPosition(int position) {
                if (position < 0) {
                    return Boolean.FALSE;
                }
                RouteAdapter.RowType[] rowTypes = RouteAdapter.RowType.values();
                int length = rowTypes.length;
                int j = 0;
                RouteAdapter.RowType rowType = null;
                while (true) {
                    if (j < length) {
                        RouteAdapter.RowType candidate = rowTypes[j];
                        // The adapter is read on every check, because this predicate is created
                        // before the adapter is set below.
                        RecyclerView.Adapter adapter = BaseRouteListFragment.this.getRecyclerView().getAdapter();
                        if (adapter != null && candidate.getViewType() == adapter.getItemViewType(position)) {
                            rowType = candidate;
                            break;
                        }
                        ++j;
                    } else {
                        break;
                    }
                }
                boolean isHeader = rowType != null && rowType.isHeader();
                return Boolean.valueOf(isHeader);
            }

            @Override
            public Object invoke(Object position) {
                return isHeaderPosition(((Number) position).intValue());
            }
        }

        super.onViewCreated(view, savedInstanceState);

        h0_2 transition = new h0_2();
        transition.v0(new j_2().k0(ModelDefaultsKt.getTransitionDefault()));
        // Without a header, an extra transition is added whose epicenter is the on-screen bounds
        // of slideInView.
        if (!hasHeader()) {
            // 48 is Gravity.TOP
            d0_2 transition2 = new c0_2(48).k0(ModelDefaultsKt.getTransitionDefault()).d(IdRes.slideInView);
            transition2.l0(new ActionButtonEpicenterCallback(view, transition2));
            transition.v0(transition2);
        }

        l2(transition);

        s2(new j_2().k0(ModelDefaultsKt.getTransitionDefault()));
        n2(new j_2().k0(ModelDefaultsKt.getTransitionDefault()));
        v2(new h_2().k0(ModelDefaultsKt.getTransitionDefault()));
        m2(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List names, Map sharedElements) {
                // The first name is kept as the shared view id only when rf.h_2.l returns non-null
                // for it. Otherwise, including when names is null, the id is reset to null.
                BaseRouteListViewModel viewModel = BaseRouteListFragment.this.getViewModel();
                String sharedViewId = null;
                if (names != null) {
                    String firstName = (String) n_2.T(names);
                    if (firstName != null && rf.h_2.l(firstName) != null) {
                        sharedViewId = firstName;
                    }
                }
                viewModel.setSharedViewId(sharedViewId);
            }
        });
        Y1();

        // Skipped while a shared view id is stored.
        if (getViewModel().getSharedViewId() == null) {
            OneShotPreDrawListener.add(view, new PreDrawRefreshRunnable(view, this));
        }

        View view2 = getHeaderBinding().actionButtonContainer;
        // 4 is View.INVISIBLE. The button and the list stay hidden until a load reports results.
        view2.setVisibility(4);

        getRecyclerView().setVisibility(4);
        RecyclerView recyclerView = getRecyclerView();
        RecyclerView recyclerView2 = getRecyclerView();
        // Headers are found by view type, so the decoration still works on the combined adapter
        // set below.
        HeaderItemDecoration headerDecoration = new HeaderItemDecoration(recyclerView2, false, new HeaderPositionPredicate(), 2, null);
        recyclerView.h(headerDecoration);
        getRecyclerView().h(new o6.a_2(e2(), 1));
        RecyclerView recyclerView3 = getRecyclerView();
        Function1 loadStateListener = loadStates -> {
            v_2 state = ((w0.h_2) loadStates).c();
            // With an empty adapter, the loader dialog is shown. When rows already exist, the
            // swipe indicator is used instead.
            if (state instanceof v_2.b_2) {
                RouteAdapter adapter = getAdapter2();
                if (adapter != null && adapter.getItemCount() == 0) {
                    LoaderDialogUtilsKt.showLoaderDialog(this);
                    EmptyState emptyState = getEmptyState();
                    if (emptyState != null) {
                        emptyState.setVisible(false);
                    }
                } else {
                    getSwipeRefreshLayout().setRefreshing(true);
                    EmptyState emptyState = getEmptyState();
                    if (emptyState != null) {
                        EmptyState.hide$default(emptyState, false, 1, null);
                    }
                }
            } else if (state instanceof v_2.c_2) {
                // While isRefreshing() returns true, this state is ignored and the loader and
                // indicator stay as they are.
                if (!isRefreshing()) {
                    ListDataResultMeta meta = getViewModel().getMeta();
                    // Missing meta counts as a total of zero, which shows the empty state.
                    int total = meta == null ? 0 : meta.getTotal();
                    LoaderDialogUtilsKt.dismissLoaderDialog(this);
                    getSwipeRefreshLayout().setRefreshing(false);
                    if (total == 0) {
                        EmptyState emptyState = getEmptyState();
                        if (emptyState != null) {
                            EmptyState.show$default(emptyState, false, 1, null);
                        }
                        EmptyState messageState = getEmptyState();
                        if (messageState != null) {
                            EmptyStateBinding binding = messageState.getBinding();
                            if (binding != null) {
                                TextView textView = binding.message;
                                if (textView != null) {
                                    textView.setText(getEmptyText());
                                }
                            }
                        }
                    } else {
                        EmptyState emptyState = getEmptyState();
                        if (emptyState != null) {
                            EmptyState.hide$default(emptyState, false, 1, null);
                        }
                        // 0 is View.VISIBLE. The list appears only after a load with a nonzero
                        // total.
                        getRecyclerView().setVisibility(0);
                    }
                    setActionButtonVisible(total > 0);
                }
            } else if (state instanceof v_2.a_2) {
                EmptyState emptyState = getEmptyState();
                if (emptyState != null) {
                    EmptyState.show$default(emptyState, false, 1, null);
                }
                // 8 is View.GONE.
                getRecyclerView().setVisibility(8);
                LoaderDialogUtilsKt.dismissLoaderDialog(this);
                getSwipeRefreshLayout().setRefreshing(false);
                v_2.a_2 error = (v_2.a_2) state;
                // An IOException shows the connection error text without reporting it. Any other
                // error goes to ErrorReporter and the message is cleared.
                if (error.b() instanceof IOException) {
                    EmptyState errorState = getEmptyState();
                    TextView textView = null;
                    if (errorState != null) {
                        EmptyStateBinding binding2 = errorState.getBinding();
                        textView = binding2 == null ? null : binding2.message;
                    }
                    if (textView != null) {
                        textView.setText(z0(AppStrings.connectionError));
                    }
                } else {
                    // 0xFE marks the arguments that are left at their defaults.
                    ErrorReporter.handleError$default(this, error.b(), null, null, null, 0, 0, false, 0, 0xFE, null);
                    EmptyState errorState = getEmptyState();
                    TextView textView = null;
                    if (errorState != null) {
                        EmptyStateBinding binding3 = errorState.getBinding();
                        textView = binding3 == null ? null : binding3.message;
                    }
                    if (textView != null) {
                        textView.setText("");
                    }
                }
            }
            return Unit.INSTANCE;
        };
        // Before this point getAdapter2 returns null, which is why every handler checks it.
        routeAdapter = createRouteAdapter();
        routeAdapter.L(loadStateListener);
        RouteAdapter routeAdapter2 = routeAdapter;
        LoadingStateAdapter headerAdapter = new LoadingStateAdapter(routeAdapter2);
        RouteAdapter routeAdapter3 = routeAdapter;
        // The route adapter gets its own LoadingStateAdapter both before and after its rows.
        recyclerView3.setAdapter(AdapterExtKt.withHeaderAndFooter(routeAdapter, headerAdapter, new LoadingStateAdapter(routeAdapter3)));
        getSwipeRefreshLayout().setColorSchemeColors(m6.a_2.d(view, b_2.n));
        getSwipeRefreshLayout().setOnRefreshListener(() -> requestRefresh(this));

        LiveData filters = getViewModel().getFilters();
        LifecycleOwner owner = getViewLifecycleOwner();
        Function1 filterHandler = filterSet -> {
            Set set = (Set) filterSet;
            // Route data is applied only when the view model offers RouteDataFilter. The adapter
            // receives the RecordingData values, in enum order, whose names match a RouteData name
            // in the first RouteDataFilter of the set. When that filter is missing or its data is
            // null, none are selected.
            if (getViewModel().getAvailableFilters().contains(BaseRouteListViewModel.Filter.RouteDataFilter.class)) {
                RouteAdapter adapter = getAdapter2();
                if (adapter != null) {
                    RecordingData[] recordingDataValues = RecordingData.values();
                    ArrayList arrayList = new ArrayList();
                    for (RecordingData recordingData : recordingDataValues) {
                        // the first route data filter of the set decides
                        Iterator iterator = set.iterator();
                        BaseRouteListViewModel.Filter.RouteDataFilter routeDataFilter = null;
                        while (iterator.hasNext()) {
                            Object filter = iterator.next();
                            if (filter instanceof BaseRouteListViewModel.Filter.RouteDataFilter) {
                                routeDataFilter = (BaseRouteListViewModel.Filter.RouteDataFilter) filter;
                                break;
                            }
                        }
                        boolean selected = false;
                        if (routeDataFilter != null) {
                            Iterable data = routeDataFilter.getData();
                            if (data != null) {
                                ArrayList names = new ArrayList(n_2.r(data, 10));
                                for (Object routeData : data) {
                                    names.add(((BaseRouteListViewModel.RouteData) routeData).name());
                                }
                                selected = names.contains(recordingData.name());
                            }
                        }
                        if (selected) {
                            arrayList.add(recordingData);
                        }
                    }
                    adapter.setRecordingData(arrayList);
                }
            }
            // The badge is updated on every change, even when route data filters are not offered.
            setBadgeCount(getViewModel().getActiveFilterCount());
            return Unit.INSTANCE;
        };
        // Observers are bound to the view lifecycle, so they stop with the view and are added
        // again for each new view.
        filters.observe(owner, value -> dispatchFilterChange(filterHandler, value));

        LiveData pagingData = getViewModel().getPagingData();
        LifecycleOwner owner2 = getViewLifecycleOwner();
        Function1 pagingDataHandler = data -> {
            RouteAdapter adapter = getAdapter2();
            if (adapter != null) {
                Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
                adapter.S(lifecycle, (w0.o0_2) data);
            }
            return Unit.INSTANCE;
        };
        pagingData.observe(owner2, value -> dispatchListState(pagingDataHandler, value));

        LiveData clearEvent = getViewModel().getClearEvent();
        LifecycleOwner owner3 = getViewLifecycleOwner();
        Function1 clearHandler = unit -> {
            RouteAdapter adapter = getAdapter2();
            if (adapter != null) {
                Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
                // Passes the fixed value w0.o0_2.c.a() to S, in the same way a paging update is
                // passed.
                adapter.S(lifecycle, w0.o0_2.c.a());
            }
            return Unit.INSTANCE;
        };
        clearEvent.observe(owner3, value -> dispatchReload(clearHandler, value));

        LiveData reloadEvent = getViewModel().getReloadEvent();
        LifecycleOwner owner4 = getViewLifecycleOwner();
        Function1 reloadHandler = reload -> {
            RouteAdapter adapter = getAdapter2();
            // O is called when the adapter has no items, and Q otherwise. A missing adapter takes
            // the second branch, which then does nothing.
            if (adapter != null && adapter.getItemCount() == 0) {
                RouteAdapter currentAdapter = getAdapter2();
                if (currentAdapter != null) {
                    currentAdapter.O();
                }
            } else {
                RouteAdapter currentAdapter = getAdapter2();
                if (currentAdapter != null) {
                    currentAdapter.Q();
                }
            }
            return Unit.INSTANCE;
        };
        reloadEvent.observe(owner4, value -> dispatchEmptyToggle(reloadHandler, value));
    }
}
