/*
 * Runs the route-filter screen shown inside a routes-list filters bottom sheet: four preferences
 * (sorting, date range, route data, activities) are filled from enums and period lists, read back
 * into a set of filter objects, and handed to the parent sheet's BaseRouteListViewModel. Each
 * preference change cancels and reposts one shared runnable on the main handler, so a burst of
 * edits leads to a single testFilters call, while the filter button calls setFilters and closes
 * the sheet. Two LiveData observers run the other way: the temporary filter set is written back
 * into the preferences, and the route-list load state swaps the filter button with a progress
 * indicator and shows the route count. A custom date range chosen in a Material date-range picker
 * is kept in a fragment-scoped view model, because a list value alone cannot hold two dates. A
 * draw listener on the sheet's frame moves the filter button so it stays in view when the content
 * is taller than its container.
 */
package com.welrebex.android.ui.common.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupKt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.transition.MaterialContainerTransform;
import com.welrebex.android.data.model.RouteActivity;
import com.welrebex.android.data.model.RouteActivityKt;
import com.welrebex.android.ui.base.dialog.BaseRoutesListFiltersBottomSheetDialog;
import com.welrebex.android.ui.base.fragment.BasePreferenceFragment;
import com.welrebex.android.ui.base.fragment.BaseRouteListViewModel;
import com.welrebex.android.ui.common.preference.LimitedMultiSelectListItemIconPreference;
import com.welrebex.android.ui.common.preference.ListItemIconPreference;
import com.welrebex.android.ui.common.preference.MultiSelectListItemIconPreference;

import com.welrebex.android.databinding.DialogRouteFiltersBinding;
import com.welrebex.android.databinding.RouteFiltersBinding;

import app.util.DateFormatsKt;

import app.resources.AppDrawables;
import app.resources.AppStrings;
import app.resources.XmlRes;

import app.loadstate.LoadState;
import app.loadstate.LoadStateKtKt;

import app.resources.Styles;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

/**
 * Preference fragment that also listens for draws of the sheet's frame and for that frame's
 * detach, which is when the draw listener is removed. It assumes its parent fragment is a
 * BaseRoutesListFiltersBottomSheetDialog; without one, the route-list view model is null, every
 * preference is hidden, and the filter and clear buttons change no filters.
 */
public final class RouteFiltersPreferenceFragment extends BasePreferenceFragment
        implements ViewTreeObserver.OnDrawListener, View.OnAttachStateChangeListener {
    /**
     * Set in onCreateRecyclerView and cleared in onDestroyView; every reader copies it to a local
     * and checks for null, because draw callbacks, posted runnables and observers can run around
     * those two points.
     */
    private RouteFiltersBinding binding;
    /**
     * Fragment-scoped view model that holds the custom date range as a pair of LocalDate values,
     * shared by the picker callback, the date summaries, readPreferenceFilters and the temporary
     * filter observer.
     */
    private final Lazy filterViewModelLazy;
    /**
     * Main-looper handler, so the posted update runs on the UI thread after the current preference
     * change has been stored.
     */
    private final Handler handler;
    // Posted after every preference change so that quick successive edits are applied once.
    private final Runnable updateRunnable;
    /**
     * Resolved on first read and cached from then on, a null result included, so it must first be
     * read once the fragment is attached under its parent dialog; onViewCreated is the earliest
     * reader.
     */
    private final Lazy routeListViewModelLazy;

    /**
     * Only builds the lazy holders and the runnable; no view model is created or looked up until a
     * getter is first called.
     */
    public RouteFiltersPreferenceFragment() {
        // Supplies this fragment as the owner whose ViewModelStore holds the filter view model.
        final Function0 fragmentProvider = new Function0() {
            @Override
            public Fragment invoke() {
                return RouteFiltersPreferenceFragment.this;
            }
        };
        // No synchronization is used, since the owner is only read from the main thread through
        // the fragment's own lifecycle calls.
        final Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0() {
            @Override
            public ViewModelStoreOwner invoke() {
                return (ViewModelStoreOwner) fragmentProvider.invoke();
            }
        });
        // Builds the filter view model lazily from three producers: the store of the owner, the
        // creation extras, and the factory.
        filterViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(RouteFiltersPreferenceViewModel.class), new Function0() {
                    @Override
                    public ViewModelStore invoke() {
                        return ((ViewModelStoreOwner) ownerLazy.getValue()).getViewModelStore();
                    }
                }, new Function0() {
                    @Override
                    public CreationExtras invoke() {
                        final Function0 extrasProducer = null;
                        CreationExtras extras;
                        if (extrasProducer != null) {
                            extras = (CreationExtras) extrasProducer.invoke();
                            if (extras != null) {
                                return extras;
                            }
                        }
                        // Uses the owner's default creation extras when it provides a default
                        // factory, and an empty extras set otherwise, so the result is never null.
                        ViewModelStoreOwner owner = ((ViewModelStoreOwner) ownerLazy.getValue());
                        HasDefaultViewModelProviderFactory factoryOwner;
                        if (owner instanceof HasDefaultViewModelProviderFactory) {
                            factoryOwner = (HasDefaultViewModelProviderFactory) owner;
                        } else {
                            factoryOwner = null;
                        }
                        if (factoryOwner != null) {
                            extras = factoryOwner.getDefaultViewModelCreationExtras();
                        } else {
                            extras = null;
                        }
                        if (extras == null) {
                            extras = CreationExtras.Empty.INSTANCE;
                        }
                        return extras;
                    }
                }, new Function0() {
                    @Override
                    public ViewModelProvider.Factory invoke() {
                        // Prefers the owner's default factory; if the owner has none, or returns
                        // null, the fragment's own default factory is used.
                        ViewModelStoreOwner owner = ((ViewModelStoreOwner) ownerLazy.getValue());
                        HasDefaultViewModelProviderFactory factoryOwner;
                        if (owner instanceof HasDefaultViewModelProviderFactory) {
                            factoryOwner = (HasDefaultViewModelProviderFactory) owner;
                        } else {
                            factoryOwner = null;
                        }
                        ViewModelProvider.Factory factory;
                        if (factoryOwner == null || (factory = factoryOwner.getDefaultViewModelProviderFactory()) == null) {
                            factory = RouteFiltersPreferenceFragment.this.getDefaultViewModelProviderFactory();
                        }
                        return factory;
                    }
                });
        // A Handler tied to the main looper, so posted runnables share the UI thread with the
        // preference callbacks that post them.
        handler = new Handler(Looper.getMainLooper());
        // Each run rebuilds the filter set from the preferences at that moment, so it reflects the
        // latest edit however many posts were cancelled before it.
        updateRunnable = () -> runScheduledUpdate(this);
        // Looks at the parent fragment only; a parent of any other type gives null, and each
        // caller checks for that.
        routeListViewModelLazy = LazyKt.lazy(new Function0() {
            @Override
            public BaseRouteListViewModel invoke() {
                Fragment parent = getParentFragment();
                BaseRoutesListFiltersBottomSheetDialog dialog;
                if (parent instanceof BaseRoutesListFiltersBottomSheetDialog) {
                    dialog = (BaseRoutesListFiltersBottomSheetDialog) parent;
                } else {
                    dialog = null;
                }
                return dialog != null ? dialog.getViewModel() : null;
            }
        });
    }

    /**
     * Called when the date picker closes in any way. If no custom range has been saved, choosing
     * the custom-range item has already stored the DateRange value, so it is undone: the summary
     * still shows the previous period's name, set in onDateRangeChange from the old value, and the
     * period whose localized name equals that summary is put back. For example, with ThisMonth
     * selected before, cancelling leaves the summary at ThisMonth's name and the value becomes
     * ThisMonth's simple class name again.
     */
    private static void restoreValueOnDismiss(RouteFiltersPreferenceFragment fragment, ListItemIconPreference preference,
            MaterialDatePicker picker, DialogInterface dialogInterface) {
        // Once a range exists, DateRange stays valid after cancelling, because
        // readPreferenceFilters can still build it from the saved dates.
        if (fragment.getFilterViewModel().getCustomDateRange() == null) {
            BaseRouteListViewModel.Period period = null;
            for (Object candidate : BaseRouteListViewModel.Period.Companion.getAllPeriods()) {
                if (Intrinsics.areEqual(picker.getString(((BaseRouteListViewModel.Period) candidate).getNameRes()),
                        preference.getSummary())) {
                    period = (BaseRouteListViewModel.Period) candidate;
                    break;
                }
            }
            String value;
            // With no name matching the summary, or no simple class name for the match, the value
            // falls back to AllTime.
            if (period == null || (value = Reflection.getOrCreateKotlinClass(period.getClass()).getSimpleName()) == null) {
                value = Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.AllTime.class).getSimpleName();
            }
            // setValue is not routed through the change listener, so no update is posted here and
            // the filters already sent stay as they are.
            preference.setValue(value);
        }
    }

    /**
     * Builds the summary in RouteData declaration order, not in the order of selection, by keeping
     * each constant whose name is in the stored values. An empty selection gives an empty string;
     * a stored value that matches no constant is left out.
     */
    private static CharSequence provideRouteDataSummary(MultiSelectListItemIconPreference preference,
            RouteFiltersPreferenceFragment fragment, Preference it) {
        BaseRouteListViewModel.RouteData[] datas = BaseRouteListViewModel.RouteData.values();
        Collection collection = new ArrayList<>();
        for (BaseRouteListViewModel.RouteData data : datas) {
            if (preference.getValues().contains(data.name())) {
                collection.add(data);
            }
        }
        // A limit of -1 means no truncation, so every selected item is listed, separated by a
        // comma and space.
        return CollectionsKt.joinToString(collection, ", ", "", "", -1, "...", new Function1() {
            @Override
            public Object invoke(Object o) {
                BaseRouteListViewModel.RouteData stat = (BaseRouteListViewModel.RouteData) o;
                return fragment.getString(stat.getNameRes());
            }
        });
    }

    /**
     * Cancelling before posting keeps at most one update waiting: three changes inside one message
     * cycle lead to one applyCurrentSelection call. Returning true lets the new value be stored.
     */
    private static boolean onRouteDataChange(RouteFiltersPreferenceFragment fragment, Preference preference, Object newValue) {
        fragment.handler.removeCallbacks(fragment.updateRunnable);
        fragment.handler.post(fragment.updateRunnable);
        return true;
    }

    /**
     * Matches the stored value against Sorting constant names; a null or unknown value gives a
     * null summary.
     */
    private static CharSequence provideSortingSummary(ListItemIconPreference preference,
            RouteFiltersPreferenceFragment fragment, Preference summaryPreference) {
        BaseRouteListViewModel.Sorting sorting = null;
        for (BaseRouteListViewModel.Sorting candidate : BaseRouteListViewModel.Sorting.values()) {
            if (Intrinsics.areEqual(candidate.name(), preference.getValue())) {
                sorting = candidate;
                break;
            }
        }
        return sorting != null ? fragment.getString(sorting.getNameRes()) : null;
    }

    /**
     * Schedules the same single update as the other change listeners; returning true accepts the
     * new value.
     */
    private static boolean onSortingChange(RouteFiltersPreferenceFragment fragment, Preference preference, Object newValue) {
        fragment.handler.removeCallbacks(fragment.updateRunnable);
        fragment.handler.post(fragment.updateRunnable);
        return true;
    }

    /**
     * Passes each temporary filter set on to the observer function created in onViewCreated.
     */
    private static void dispatchFilters(Function1 observer, Object value) {
        observer.invoke(value);
    }

    /**
     * Passes each route-list load state on to the observer function created in onViewCreated.
     */
    private static void dispatchRouteCount(Function1 observer, Object value) {
        observer.invoke(value);
    }

    /**
     * The filter button commits the current selection and closes the sheet.
     */
    private static void onFilterClick(RouteFiltersPreferenceFragment fragment, View view) {
        fragment.applyAndDismiss();
    }

    /**
     * Sends the model's default filters through testFilters. The preferences are not reset here;
     * they change only when the temporary filter set is published again and the observer in
     * onViewCreated writes it back.
     */
    private static void onClearClick(RouteFiltersPreferenceFragment fragment, View view) {
        BaseRouteListViewModel model = fragment.getRouteListViewModel();
        if (model != null) {
            model.testFilters(BaseRouteListViewModel.Companion.getDefaultFilters());
        }
    }

    /**
     * Builds a mutable set from the preferences and adds the first scope filter among the model's
     * current filters, so that filter stays in the set sent by testFilters. Does nothing without a
     * model; at most one scope filter is carried over.
     */
    private void applyCurrentSelection() {
        BaseRouteListViewModel model = getRouteListViewModel();
        if (model != null) {
            Set set = CollectionsKt.toMutableSet(readPreferenceFilters());
            BaseRouteListViewModel currentModel = getRouteListViewModel();
            if (currentModel != null) {
                Iterable filters = currentModel.getFilters();
                if (filters != null) {
                    BaseRouteListViewModel.Filter persistent = null;
                    for (Object candidate : filters) {
                        if (((BaseRouteListViewModel.Filter) candidate).isScope()) {
                            persistent = (BaseRouteListViewModel.Filter) candidate;
                            break;
                        }
                    }
                    if (persistent != null) {
                        set.add(persistent);
                    }
                }
            }
            // The preview call made on every debounced edit, whereas applyAndDismiss uses
            // setFilters.
            model.testFilters(set);
        }
    }

    /**
     * Target of updateRunnable; it runs on the main looper after the posted delay of one message
     * cycle.
     */
    private static void runScheduledUpdate(RouteFiltersPreferenceFragment fragment) {
        fragment.applyCurrentSelection();
    }

    /**
     * Builds the same set as applyCurrentSelection, scope filter included, but commits it with
     * setFilters. The parent sheet is then dismissed even when there is no model. A pending
     * preview run is not cancelled here; onDestroyView removes it.
     */
    private void applyAndDismiss() {
        BaseRouteListViewModel model = getRouteListViewModel();
        BottomSheetDialogFragment dialog = null;
        if (model != null) {
            Set set = CollectionsKt.toMutableSet(readPreferenceFilters());
            BaseRouteListViewModel currentModel = getRouteListViewModel();
            if (currentModel != null) {
                Iterable filters = currentModel.getFilters();
                if (filters != null) {
                    BaseRouteListViewModel.Filter persistent = null;
                    for (Object candidate : filters) {
                        if (((BaseRouteListViewModel.Filter) candidate).isScope()) {
                            persistent = (BaseRouteListViewModel.Filter) candidate;
                            break;
                        }
                    }
                    if (persistent != null) {
                        set.add(persistent);
                    }
                }
            }
            // The commit call, used only here.
            model.setFilters(set);
        }
        // Dismissal depends only on the parent type, not on whether filters were sent.
        Fragment parent = getParentFragment();
        if (parent instanceof BaseRoutesListFiltersBottomSheetDialog) {
            dialog = (BaseRoutesListFiltersBottomSheetDialog) parent;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the DateRange period's name, then the formatted start, and, only when the end
     * differs, a suffix of a greater-than sign and the end. With name N, start S and end E this
     * gives "N S> E"; when start equals end it gives "N S". The result is never null.
     */
    private String formatDateRange(LocalDate start, LocalDate end) {
        Object[] args = new Object[3];
        // A DateRange with no dates is built only to read its name resource.
        args[0] = getString(new BaseRouteListViewModel.Period.DateRange(null, null, 3, null).getNameRes());
        args[1] = DateFormatsKt.formatMediumDate(start);
        String suffix;
        if (!Intrinsics.areEqual(start, end)) {
            // Formats the end date into the suffix only when the two dates differ.
            suffix = String.format("> %s", Arrays.copyOf(new Object[]{DateFormatsKt.formatMediumDate(end)}, 1));
        } else {
            suffix = "";
        }
        args[2] = suffix;
        return String.format("%s %s%s", Arrays.copyOf(args, 3));
    }

    /**
     * Turns the top-level preferences into one filter per known key, in screen order. Hidden
     * preferences are still read, so all four filters are produced even when the model supports
     * fewer. A missing or unparseable value falls back to a default rather than dropping the
     * filter.
     */
    private Set readPreferenceFilters() {
        List filters = new ArrayList<>();
        PreferenceGroup group = getPreferenceScreen();
        int count = group.getPreferenceCount();
        for (int index = 0; index < count; index++) {
            Preference preference = PreferenceGroupKt.get(group, index);
            String key = preference.getKey();
            Object filter = null;
            if (key != null) {
                switch (key) {
                    // An unset or unknown sorting value falls back to DATE_DESCENDING.
                    case "sorting": {
                        ListPreference listPreference;
                        if (preference instanceof ListItemIconPreference) {
                            listPreference = (ListItemIconPreference) preference;
                        } else {
                            listPreference = null;
                        }
                        BaseRouteListViewModel.Sorting sorting = null;
                        if (listPreference != null) {
                            String value = listPreference.getValue();
                            if (value != null) {
                                for (BaseRouteListViewModel.Sorting candidate : BaseRouteListViewModel.Sorting.values()) {
                                    if (Intrinsics.areEqual(candidate.name(), value)) {
                                        sorting = candidate;
                                        break;
                                    }
                                }
                            }
                        }
                        if (sorting == null) {
                            sorting = BaseRouteListViewModel.Sorting.DATE_DESCENDING;
                        }
                        filter = new BaseRouteListViewModel.Filter.SortingFilter(sorting);
                        break;
                    }
                    // The stored value is a Period's simple class name, as set in onViewCreated.
                    // DateRange needs the saved custom range; without one, like an unknown value
                    // or AllTime itself, it ends as AllTime.
                    case "date_range": {
                        ListPreference listPreference;
                        if (preference instanceof ListItemIconPreference) {
                            listPreference = (ListItemIconPreference) preference;
                        } else {
                            listPreference = null;
                        }
                        BaseRouteListViewModel.Period period = null;
                        if (listPreference != null) {
                            String value = listPreference.getValue();
                            if (value != null) {
                                if (Intrinsics.areEqual(value, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.ThisWeek.class).getSimpleName())) {
                                    period = BaseRouteListViewModel.Period.ThisWeek.INSTANCE;
                                } else if (Intrinsics.areEqual(value, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.LastWeek.class).getSimpleName())) {
                                    period = BaseRouteListViewModel.Period.LastWeek.INSTANCE;
                                } else if (Intrinsics.areEqual(value, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.ThisMonth.class).getSimpleName())) {
                                    period = BaseRouteListViewModel.Period.ThisMonth.INSTANCE;
                                } else if (Intrinsics.areEqual(value, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.LastMonth.class).getSimpleName())) {
                                    period = BaseRouteListViewModel.Period.LastMonth.INSTANCE;
                                } else if (Intrinsics.areEqual(value, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.ThisYear.class).getSimpleName())) {
                                    period = BaseRouteListViewModel.Period.ThisYear.INSTANCE;
                                } else if (Intrinsics.areEqual(value, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.DateRange.class).getSimpleName())) {
                                    // Dates come from the filter view model, since the list value
                                    // only says that a custom range was chosen.
                                    Pair range = getFilterViewModel().getCustomDateRange();
                                    if (range != null) {
                                        period = new BaseRouteListViewModel.Period.DateRange((LocalDate) range.getFirst(),
                                                (LocalDate) range.getSecond());
                                    }
                                }
                            }
                        }
                        if (period == null) {
                            period = BaseRouteListViewModel.Period.AllTime.INSTANCE;
                        }
                        filter = new BaseRouteListViewModel.Filter.DateRangeFilter(period);
                        break;
                    }
                    // Keeps selected RouteData constants in declaration order; a preference of
                    // another type or with no values gives a filter with an empty list.
                    case "route_data": {
                        BaseRouteListViewModel.RouteData[] datas = BaseRouteListViewModel.RouteData.values();
                        ArrayList selected = new ArrayList<>();
                        for (BaseRouteListViewModel.RouteData data : datas) {
                            MultiSelectListPreference multiPreference;
                            if (preference instanceof MultiSelectListItemIconPreference) {
                                multiPreference = (MultiSelectListItemIconPreference) preference;
                            } else {
                                multiPreference = null;
                            }
                            boolean contains = false;
                            if (multiPreference != null) {
                                Set values = multiPreference.getValues();
                                if (values != null) {
                                    contains = values.contains(data.name());
                                }
                            }
                            if (contains) {
                                selected.add(data);
                            }
                        }
                        filter = new BaseRouteListViewModel.Filter.RouteDataFilter(selected);
                        break;
                    }
                    // Values are activity ids as strings; any that do not parse as a long are
                    // skipped, so {"3", "x"} becomes the id set {3}.
                    case "activities": {
                        MultiSelectListItemIconPreference multiPreference;
                        if (preference instanceof MultiSelectListItemIconPreference) {
                            multiPreference = (MultiSelectListItemIconPreference) preference;
                        } else {
                            multiPreference = null;
                        }
                        Set ids;
                        if (multiPreference != null) {
                            Iterable values = multiPreference.getValues();
                            if (values != null) {
                                Collection collected = new ArrayList<>();
                                for (String value : (Iterable<String>) values) {
                                    Long id = StringsKt.toLongOrNull(value);
                                    if (id != null) {
                                        collected.add(id);
                                    }
                                }
                                ids = CollectionsKt.toSet(collected);
                            } else {
                                ids = SetsKt.emptySet();
                            }
                        } else {
                            ids = SetsKt.emptySet();
                        }
                        filter = new BaseRouteListViewModel.Filter.ActivitiesFilter(ids);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Preferences with other keys, or none, add nothing.
            if (filter != null) {
                filters.add(filter);
            }
        }
        // Duplicates collapse according to the filters' own equality.
        return CollectionsKt.toSet(filters);
    }

    /**
     * Skips blank entries, parses the rest as long ids, passes the id set with every RouteActivity
     * to subSet, and joins the localized names of what it returns with a comma and space.
     */
    private static CharSequence provideActivitiesSummary(MultiSelectListItemIconPreference preference, Preference it) {
        RouteActivity[] activities = RouteActivity.values();
        Iterable values = preference.getValues();
        Collection ids = new ArrayList<>();
        for (String value : (Iterable<String>) values) {
            Long id;
            if (!StringsKt.isBlank(value)) {
                id = Long.parseLong(value);
            } else {
                id = null;
            }
            if (id != null) {
                ids.add(id);
            }
        }
        return ArraysKt.joinToString(RouteActivityKt.subSet(activities, CollectionsKt.toSet(ids)), ", ", "", "", -1, "...",
                new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        RouteActivity routeActivity = (RouteActivity) o;
                        // Resolves names through the preference's context, since this method has
                        // no fragment.
                        return preference.getContext().getString(routeActivity.getNameRes());
                    }
                });
    }

    /**
     * Same single-update scheduling as the other list preferences.
     */
    private static boolean onActivitiesChange(RouteFiltersPreferenceFragment fragment, Preference preference, Object newValue) {
        fragment.handler.removeCallbacks(fragment.updateRunnable);
        fragment.handler.post(fragment.updateRunnable);
        return true;
    }

    /**
     * Runs before the new value is stored, so preference.getValue() is still the old one. It sets
     * the summary first, then either opens the date-range picker or schedules an update. It always
     * returns true, so DateRange is stored even before a range is picked, and the picker's cancel
     * and dismiss handlers undo that when no range has been saved.
     */
    private static boolean onDateRangeChange(ListItemIconPreference preference, RouteFiltersPreferenceFragment fragment,
            Preference changed, Object newValue) {
        String summary;
        // When DateRange is chosen and a range was saved before, the summary shows those dates;
        // without one, it keeps the old period's name, which the restore handlers match against
        // later.
        if (Intrinsics.areEqual(newValue, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.DateRange.class).getSimpleName())) {
            Pair range = fragment.getFilterViewModel().getCustomDateRange();
            if (range != null) {
                LocalDate start = LocalDate.from((TemporalAccessor) range.getFirst());
                LocalDate end = LocalDate.from((TemporalAccessor) range.getSecond());
                summary = fragment.formatDateRange(start, end);
                if (summary == null) {
                    summary = fragment.getString(BaseRouteListViewModel.Period.Companion.fromClassName(preference.getValue().toString()).getNameRes());
                }
            } else {
                summary = fragment.getString(BaseRouteListViewModel.Period.Companion.fromClassName(preference.getValue().toString()).getNameRes());
            }
        } else {
            // Any other period shows its own localized name, looked up from the chosen simple
            // class name.
            summary = fragment.getString(BaseRouteListViewModel.Period.Companion.fromClassName(newValue.toString()).getNameRes());
        }
        preference.setSummary(summary);
        if (Intrinsics.areEqual(newValue, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.DateRange.class).getSimpleName())) {
            // The picker cannot go past today in UTC; it opens on the month of the saved end date
            // when there is one.
            MaterialDatePicker.Builder builder = MaterialDatePicker.Builder.dateRangePicker();
            CalendarConstraints.Builder constraints = new CalendarConstraints.Builder()
                    .setEnd(MaterialDatePicker.todayInUtcMilliseconds());
            Pair openRange = fragment.getFilterViewModel().getCustomDateRange();
            if (openRange != null) {
                // The picker works in UTC-midnight milliseconds, so saved LocalDate values are
                // turned into instants at the start of the day in UTC.
                constraints.setOpenAt(((LocalDate) openRange.getSecond()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
            }
            MaterialDatePicker.Builder configured = builder.setCalendarConstraints(constraints.build())
                    .setTitleText(AppStrings.DATE_PICKER_TITLE).setTheme(Styles.DATE_PICKER);
            // Preselects the saved range so reopening the picker shows the previous choice.
            Pair selectedRange = fragment.getFilterViewModel().getCustomDateRange();
            if (selectedRange != null) {
                configured.setSelection(new androidx.core.util.Pair(
                        ((LocalDate) selectedRange.getFirst()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
                        ((LocalDate) selectedRange.getSecond()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
            }
            // Built once per choice of the custom-range item; the listeners below capture this
            // instance.
            final MaterialDatePicker picker = configured.build();
            Function1 onSelected = new Function1() {
                @Override
                public Object invoke(Object o) {
                    androidx.core.util.Pair selection = (androidx.core.util.Pair) o;
                    // The picker reports midnight UTC millis. These are turned into LocalDate
                    // in UTC, the same zone the picker uses.
                    LocalDate localStart = Instant.ofEpochMilli(((Number) selection.first).longValue())
                            .atZone(ZoneOffset.UTC).toLocalDate();
                    // The end date is converted the same way as the start, in UTC.
                    LocalDate localEnd = Instant.ofEpochMilli(((Number) selection.second).longValue())
                            .atZone(ZoneOffset.UTC).toLocalDate();
                    // Stores the range before the update is posted, so readPreferenceFilters can
                    // build a DateRange period from it when the runnable runs.
                    fragment.getFilterViewModel().setCustomDateRange(TuplesKt.to(localStart, localEnd));
                    // The stored list value is already DateRange, so only the summary needs the
                    // new dates.
                    preference.setSummary(fragment.formatDateRange(localStart, localEnd));
                    // Schedules the same debounced update as any other change.
                    fragment.handler.removeCallbacks(fragment.updateRunnable);
                    fragment.handler.post(fragment.updateRunnable);
                    return Unit.INSTANCE;
                }
            };
            // Confirming goes through onSelected; cancelling and dismissing both run the restore
            // logic, which changes nothing once a range has been saved.
            picker.addOnPositiveButtonClickListener(selection -> dispatchDateSelection(onSelected, selection));
            picker.addOnNegativeButtonClickListener(view -> restoreValueOnNegativeClick(fragment, preference, picker, view));
            picker.addOnDismissListener(dialogInterface -> restoreValueOnDismiss(fragment, preference, picker, dialogInterface));
            // Shown through the parent fragment manager under the picker's simple class name as
            // tag.
            picker.show(fragment.getParentFragmentManager(), MaterialDatePicker.class.getSimpleName());
        } else {
            // Non-custom periods need no dialog and are applied at once through the debounced
            // update.
            fragment.handler.removeCallbacks(fragment.updateRunnable);
            fragment.handler.post(fragment.updateRunnable);
        }
        return true;
    }

    /**
     * Passes the picker's selection pair to the onSelected function.
     */
    private static void dispatchDateSelection(Function1 listener, Object selection) {
        listener.invoke(selection);
    }

    /**
     * Same restore as restoreValueOnDismiss, for the cancel button. Both may run for one cancel;
     * the second finds the same summary and stores the same value again, so running twice is
     * harmless.
     */
    private static void restoreValueOnNegativeClick(RouteFiltersPreferenceFragment fragment, ListItemIconPreference preference,
            MaterialDatePicker picker, View view) {
        if (fragment.getFilterViewModel().getCustomDateRange() == null) {
            BaseRouteListViewModel.Period period = null;
            for (Object candidate : BaseRouteListViewModel.Period.Companion.getAllPeriods()) {
                if (Intrinsics.areEqual(picker.getString(((BaseRouteListViewModel.Period) candidate).getNameRes()),
                        preference.getSummary())) {
                    period = (BaseRouteListViewModel.Period) candidate;
                    break;
                }
            }
            String value;
            if (period == null || (value = Reflection.getOrCreateKotlinClass(period.getClass()).getSimpleName()) == null) {
                value = Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.AllTime.class).getSimpleName();
            }
            preference.setValue(value);
        }
    }

    /**
     * Inflates the layout that holds the list, the filter and clear buttons and the progress
     * indicator, keeps its binding, and returns its RecyclerView as the preference list. From here
     * until onDestroyView, binding is non-null.
     */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Attaching to the given parent places the whole layout, not just the list, in the
        // fragment's view.
        RouteFiltersBinding routeFiltersBinding = RouteFiltersBinding.inflate(inflater, parent, true);
        binding = routeFiltersBinding;
        // Uses the fragment's own layout manager for the list taken from this layout.
        routeFiltersBinding.recyclerView.setLayoutManager(onCreateLayoutManager());
        return routeFiltersBinding.recyclerView;
    }

    /**
     * Removes the attach listener while the views still exist, then drops the binding and any
     * waiting update, so a posted run cannot reach views that are gone.
     */
    @Override
    public void onDestroyView() {
        RouteFiltersBinding currentBinding = binding;
        if (currentBinding != null) {
            // The attach listener was registered on the root's FrameLayout parent in
            // onViewCreated, so it is removed from that same view.
            View root = currentBinding.getRoot();
            if (root != null && root.getParent() instanceof FrameLayout) {
                ((FrameLayout) root.getParent()).removeOnAttachStateChangeListener(this);
            }
        }
        super.onDestroyView();
        binding = null;
        // Cancels a scheduled update that has not yet run.
        handler.removeCallbacks(updateRunnable);
    }

    // Keeps the filter button at the visible bottom while the sheet content is taller than its container.
    @Override
    public void onDraw() {
        // Called on every draw of the sheet's frame. When the dialog root is at least as tall as
        // its grandparent container, the filter button is moved up by the top of the root's
        // parent: a top of 120 pixels gives a translation of -120. Otherwise the translation goes
        // back to 0. Each branch also sets the list's overscroll mode.
        Fragment parentFragment = getParentFragment();
        BaseRoutesListFiltersBottomSheetDialog dialog;
        if (parentFragment instanceof BaseRoutesListFiltersBottomSheetDialog) {
            dialog = (BaseRoutesListFiltersBottomSheetDialog) parentFragment;
        } else {
            dialog = null;
        }
        if (dialog != null) {
            DialogRouteFiltersBinding dialogBinding = dialog.getBinding();
            if (dialogBinding != null) {
                View root = dialogBinding.getRoot();
                if (root != null) {
                    ViewParent grandParent = root.getParent().getParent();
                    ViewGroup container;
                    if (grandParent instanceof ViewGroup) {
                        container = (ViewGroup) grandParent;
                    } else {
                        container = null;
                    }
                    if (container != null) {
                        // Compares the dialog content height with the height of its container two
                        // levels up.
                        if (root.getHeight() >= container.getHeight()) {
                            ViewParent directParent = root.getParent();
                            ViewGroup parentGroup;
                            if (directParent instanceof ViewGroup) {
                                parentGroup = (ViewGroup) directParent;
                            } else {
                                parentGroup = null;
                            }
                            // A non-ViewGroup parent gives a shift of 0.
                            float offset = -(parentGroup != null ? parentGroup.getTop() : 0.0F);
                            RouteFiltersBinding currentBinding = binding;
                            View filterButton = currentBinding != null ? currentBinding.filterButton : null;
                            if (filterButton != null) {
                                filterButton.setTranslationY(offset);
                            }
                            RouteFiltersBinding listBinding = binding;
                            View recyclerView = listBinding != null ? listBinding.recyclerView : null;
                            if (recyclerView != null) {
                                // Overscroll shows only
                                // while the list can actually scroll.
                                recyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                            }
                        } else {
                            RouteFiltersBinding currentBinding = binding;
                            View filterButton = currentBinding != null ? currentBinding.filterButton : null;
                            if (filterButton != null) {
                                filterButton.setTranslationY(0.0F);
                            }
                            RouteFiltersBinding listBinding = binding;
                            View recyclerView = listBinding != null ? listBinding.recyclerView : null;
                            if (recyclerView != null) {
                                // No overscroll for content that fits.
                                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops draw callbacks once the frame holding this layout leaves the window. The observer is
     * taken from the frame holding the binding root, while the listener was added through the
     * dialog root's frame.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        RouteFiltersBinding currentBinding = binding;
        ViewParent parent = null;
        if (currentBinding != null) {
            View root = currentBinding.getRoot();
            if (root != null) {
                parent = root.getParent();
            }
        }
        // Nothing is removed when the binding is gone or the root's parent is not a FrameLayout.
        FrameLayout frame = parent instanceof FrameLayout ? (FrameLayout) parent : null;
        if (frame != null) {
            ViewTreeObserver viewTreeObserver = frame.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnDrawListener(this);
            }
        }
    }

    /**
     * Wires the whole screen in order: hides the base chrome, sets the divider, registers the
     * attach and draw listeners, configures the buttons, fills the four preferences, then attaches
     * the two observers and finally calls testFilters. Every step that needs the parent view model
     * is skipped when it is null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base fragment's header and bottom navigation are hidden, because
        // this screen lives inside a sheet.
        getFragmentBinding().widgetHeader.getRoot().setVisibility(View.GONE);
        getFragmentBinding().bottomNavigation.setVisibility(View.GONE);
        // The container background is removed, so the sheet's own background shows through.
        getFragmentBinding().container.setBackground(null);
        // mutate gives this divider its own drawable state, so the alpha of 63 out of 255, about a
        // quarter, does not change other users of the same drawable.
        Drawable background = ContextCompat.getDrawable(requireContext(), AppDrawables.BACKGROUND);
        Drawable divider;
        if (background != null && (divider = background.mutate()) != null) {
            divider.setAlpha(63);
        } else {
            divider = null;
        }
        setDivider(divider);

        // The attach listener goes on the frame holding this layout, so its detach removes the
        // draw listener registered below.
        RouteFiltersBinding rootBinding = binding;
        ViewParent rootParent = null;
        if (rootBinding != null) {
            View root = rootBinding.getRoot();
            if (root != null) {
                rootParent = root.getParent();
            }
        }
        FrameLayout rootFrame = rootParent instanceof FrameLayout ? (FrameLayout) rootParent : null;
        if (rootFrame != null) {
            rootFrame.addOnAttachStateChangeListener(this);
        }

        // The draw listener goes on the observer of the frame holding the dialog root, the same
        // view onDraw measures.
        Fragment parentFragment = getParentFragment();
        BaseRoutesListFiltersBottomSheetDialog dialog;
        if (parentFragment instanceof BaseRoutesListFiltersBottomSheetDialog) {
            dialog = (BaseRoutesListFiltersBottomSheetDialog) parentFragment;
        } else {
            dialog = null;
        }
        if (dialog != null) {
            ViewParent dialogParent = dialog.getBinding().getRoot().getParent();
            FrameLayout dialogFrame = dialogParent instanceof FrameLayout ? (FrameLayout) dialogParent : null;
            if (dialogFrame != null) {
                ViewTreeObserver viewTreeObserver = dialogFrame.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnDrawListener(this);
                }
            }
        }

        RouteFiltersBinding listBinding = binding;
        RecyclerView recyclerView = listBinding != null ? listBinding.recyclerView : null;
        if (recyclerView != null) {
            // Without an item animator, rows change at once when values and summaries are
            // rewritten.
            recyclerView.setItemAnimator(null);
        }

        RouteFiltersBinding sizeBinding = binding;
        if (sizeBinding != null) {
            // The button's height is known only after layout, so the indicator size is read in a
            // one-shot pre-draw listener.
            final MaterialButton filterButton = sizeBinding.filterButton;
            if (filterButton != null) {
                // Matches the progress indicator to the button height once it has been laid out.
                OneShotPreDrawListener.add(filterButton, new Runnable() {
                    @Override
                    public void run() {
                        RouteFiltersBinding currentBinding = binding;
                        CircularProgressIndicator progress = currentBinding != null ? currentBinding.progress : null;
                        if (progress != null) {
                            progress.setIndicatorSize(filterButton.getHeight());
                        }
                    }
                });
            }
        }

        RouteFiltersBinding filterBinding = binding;
        if (filterBinding != null) {
            View filterButton = filterBinding.filterButton;
            if (filterButton != null) {
                // Filter commits and closes; clear previews the defaults. Both run through the
                // static helpers above.
                filterButton.setOnClickListener(clicked -> onFilterClick(this, clicked));
            }
        }

        RouteFiltersBinding clearBinding = binding;
        if (clearBinding != null) {
            View clearButton = clearBinding.clearButton;
            if (clearButton != null) {
                clearButton.setOnClickListener(clicked -> onClearClick(this, clicked));
            }
        }

        // Entries, entry values and icons are filled from RouteActivity.values() in the same
        // order, so index i of each array refers to the same activity. Values are string ids,
        // which readPreferenceFilters and the summary parse back to longs.
        MultiSelectListItemIconPreference activitiesPreference = (MultiSelectListItemIconPreference) findPreference("activities");
        if (activitiesPreference != null) {
            RouteActivity[] activities = RouteActivity.values();
            Collection names = new ArrayList<>(activities.length);
            for (RouteActivity activity : activities) {
                names.add(getString(activity.getNameRes()));
            }
            activitiesPreference.setEntries((CharSequence[]) names.toArray(new String[0]));
            RouteActivity[] activities1 = RouteActivity.values();
            Collection ids = new ArrayList<>(activities1.length);
            for (RouteActivity activity : activities1) {
                ids.add(String.valueOf(activity.getId()));
            }
            activitiesPreference.setEntryValues((CharSequence[]) ids.toArray(new String[0]));
            RouteActivity[] activities2 = RouteActivity.values();
            Collection icons = new ArrayList<>(activities2.length);
            for (RouteActivity activity : activities2) {
                icons.add(activity.getIconRes());
            }
            activitiesPreference.setItemIcons(CollectionsKt.toIntArray(icons));
            activitiesPreference.setSummaryProvider(summaryPreference -> provideActivitiesSummary(activitiesPreference, summaryPreference));
            activitiesPreference.setOnPreferenceChangeListener((changed, newValue) -> onActivitiesChange(this, changed, newValue));
            BaseRouteListViewModel model = getRouteListViewModel();
            Set supported;
            boolean visible;
            // Shown only when the model lists ActivitiesFilter among its supported filter classes;
            // without a model it is hidden.
            if (model != null && (supported = model.getSupportedFilterClasses()) != null
                    && supported.contains(BaseRouteListViewModel.Filter.ActivitiesFilter.class)) {
                visible = true;
            } else {
                visible = false;
            }
            activitiesPreference.setVisible(visible);
        }

        // Entry values are Period simple class names, the same strings readPreferenceFilters
        // compares, fromClassName resolves and the restore handlers write back. This preference
        // has no summary provider: its summary is set in onDateRangeChange and in the temporary
        // filter observer.
        ListItemIconPreference dateRangePreference = (ListItemIconPreference) findPreference("date_range");
        if (dateRangePreference != null) {
            Iterable periods = BaseRouteListViewModel.Period.Companion.getAllPeriods();
            Collection names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(periods, 10));
            for (BaseRouteListViewModel.Period period : (Iterable<BaseRouteListViewModel.Period>) periods) {
                names.add(getString(period.getNameRes()));
            }
            dateRangePreference.setEntries((CharSequence[]) names.toArray(new String[0]));
            Iterable periods1 = BaseRouteListViewModel.Period.Companion.getAllPeriods();
            Collection values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(periods1, 10));
            for (BaseRouteListViewModel.Period period : (Iterable<BaseRouteListViewModel.Period>) periods1) {
                values.add(Reflection.getOrCreateKotlinClass(period.getClass()).getSimpleName());
            }
            dateRangePreference.setEntryValues((CharSequence[]) values.toArray(new String[0]));
            dateRangePreference.setOnPreferenceChangeListener((changed, newValue) -> onDateRangeChange(dateRangePreference, this, changed, newValue));
            BaseRouteListViewModel model = getRouteListViewModel();
            Set supported;
            boolean visible;
            // Visibility follows the model's support for DateRangeFilter.
            if (model != null && (supported = model.getSupportedFilterClasses()) != null
                    && supported.contains(BaseRouteListViewModel.Filter.DateRangeFilter.class)) {
                visible = true;
            } else {
                visible = false;
            }
            dateRangePreference.setVisible(visible);
        }

        // Entry values are RouteData constant names, the strings readPreferenceFilters and the
        // summary provider match with name().
        MultiSelectListItemIconPreference routeDataPreference = (MultiSelectListItemIconPreference) findPreference("route_data");
        if (routeDataPreference != null) {
            BaseRouteListViewModel.RouteData[] datas = BaseRouteListViewModel.RouteData.values();
            Collection names = new ArrayList<>(datas.length);
            for (BaseRouteListViewModel.RouteData data : datas) {
                names.add(getString(data.getNameRes()));
            }
            routeDataPreference.setEntries((CharSequence[]) names.toArray(new String[0]));
            BaseRouteListViewModel.RouteData[] datas1 = BaseRouteListViewModel.RouteData.values();
            Collection values = new ArrayList<>(datas1.length);
            for (BaseRouteListViewModel.RouteData data : datas1) {
                values.add(data.name());
            }
            routeDataPreference.setEntryValues((CharSequence[]) values.toArray(new String[0]));
            BaseRouteListViewModel.RouteData[] datas2 = BaseRouteListViewModel.RouteData.values();
            Collection icons = new ArrayList<>(datas2.length);
            for (BaseRouteListViewModel.RouteData data : datas2) {
                icons.add(data.getIconRes());
            }
            routeDataPreference.setItemIcons(CollectionsKt.toIntArray(icons));
            routeDataPreference.setSummaryProvider(summaryPreference -> provideRouteDataSummary(routeDataPreference, this, summaryPreference));
            routeDataPreference.setOnPreferenceChangeListener((changed, newValue) -> onRouteDataChange(this, changed, newValue));
            BaseRouteListViewModel model = getRouteListViewModel();
            Set supported;
            boolean visible;
            // Visibility follows the model's support for RouteDataFilter.
            if (model != null && (supported = model.getSupportedFilterClasses()) != null
                    && supported.contains(BaseRouteListViewModel.Filter.RouteDataFilter.class)) {
                visible = true;
            } else {
                visible = false;
            }
            routeDataPreference.setVisible(visible);
        }

        // Entry values are Sorting constant names, matched by name() when reading the value and
        // building the summary.
        ListItemIconPreference sortingPreference = (ListItemIconPreference) findPreference("sorting");
        if (sortingPreference != null) {
            BaseRouteListViewModel.Sorting[] sortings = BaseRouteListViewModel.Sorting.values();
            Collection names = new ArrayList<>(sortings.length);
            for (BaseRouteListViewModel.Sorting sorting : sortings) {
                names.add(getString(sorting.getNameRes()));
            }
            sortingPreference.setEntries((CharSequence[]) names.toArray(new String[0]));
            BaseRouteListViewModel.Sorting[] sortings1 = BaseRouteListViewModel.Sorting.values();
            Collection values = new ArrayList<>(sortings1.length);
            for (BaseRouteListViewModel.Sorting sorting : sortings1) {
                values.add(sorting.name());
            }
            sortingPreference.setEntryValues((CharSequence[]) values.toArray(new String[0]));
            BaseRouteListViewModel.Sorting[] sortings2 = BaseRouteListViewModel.Sorting.values();
            Collection icons = new ArrayList<>(sortings2.length);
            for (BaseRouteListViewModel.Sorting sorting : sortings2) {
                icons.add(sorting.getIconRes());
            }
            sortingPreference.setItemIcons(CollectionsKt.toIntArray(icons));
            sortingPreference.setSummaryProvider(summaryPreference -> provideSortingSummary(sortingPreference, this, summaryPreference));
            sortingPreference.setOnPreferenceChangeListener((changed, newValue) -> onSortingChange(this, changed, newValue));
            BaseRouteListViewModel model = getRouteListViewModel();
            // Hidden unless the model reports support for SortingFilter.
            boolean visible = false;
            if (model != null) {
                Set supported = model.getSupportedFilterClasses();
                if (supported != null && supported.contains(BaseRouteListViewModel.Filter.SortingFilter.class)) {
                    visible = true;
                }
            }
            sortingPreference.setVisible(visible);
        }

        // Writes each published temporary filter set back into the preferences. It uses setValue
        // and setValues, which do not call the change listeners, so writing back does not post
        // another update. A preference whose filter is absent is cleared: sorting to null, route
        // data and activities to an empty set, and date range to AllTime.
        BaseRouteListViewModel filtersModel = getRouteListViewModel();
        if (filtersModel != null) {
            LiveData filtersData = filtersModel.getTempFilterSet();
            if (filtersData != null) {
                LifecycleOwner filtersOwner = getViewLifecycleOwner();
                Function1 filtersObserver = new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        Set filters = (Set) o;
                        PreferenceGroup group = getPreferenceScreen();
                        RouteFiltersPreferenceFragment fragment = RouteFiltersPreferenceFragment.this;
                        int count = group.getPreferenceCount();
                        for (int index = 0; index < count; index++) {
                            Preference preference = PreferenceGroupKt.get(group, index);
                            String key = preference.getKey();
                            if (key == null) {
                                continue;
                            }
                            switch (key) {
                                case "sorting": {
                                    ListPreference listPreference;
                                    if (preference instanceof ListItemIconPreference) {
                                        listPreference = (ListItemIconPreference) preference;
                                    } else {
                                        listPreference = null;
                                    }
                                    if (listPreference == null) {
                                        break;
                                    }
                                    BaseRouteListViewModel.Filter.SortingFilter sortingFilter = null;
                                    for (Object filter : filters) {
                                        if (filter instanceof BaseRouteListViewModel.Filter.SortingFilter) {
                                            sortingFilter = (BaseRouteListViewModel.Filter.SortingFilter) filter;
                                            break;
                                        }
                                    }
                                    String value = null;
                                    if (sortingFilter != null) {
                                        BaseRouteListViewModel.Sorting sorting = sortingFilter.getSorting();
                                        if (sorting != null) {
                                            value = sorting.name();
                                        }
                                    }
                                    // A set without a SortingFilter leaves no selection, and the
                                    // summary provider then returns null.
                                    listPreference.setValue(value);
                                    break;
                                }
                                case "date_range": {
                                    ListPreference listPreference;
                                    if (preference instanceof ListItemIconPreference) {
                                        listPreference = (ListItemIconPreference) preference;
                                    } else {
                                        listPreference = null;
                                    }
                                    if (listPreference == null) {
                                        break;
                                    }
                                    BaseRouteListViewModel.Filter.DateRangeFilter dateRangeFilter = null;
                                    for (Object filter : filters) {
                                        if (filter instanceof BaseRouteListViewModel.Filter.DateRangeFilter) {
                                            dateRangeFilter = (BaseRouteListViewModel.Filter.DateRangeFilter) filter;
                                            break;
                                        }
                                    }
                                    String periodName;
                                    if (dateRangeFilter != null) {
                                        // A DateRange period carries its dates as providers; both
                                        // must return a date for the range to be saved, and the
                                        // date summary below reads the saved range.
                                        if (dateRangeFilter.getPeriod() instanceof BaseRouteListViewModel.Period.DateRange) {
                                            Function0 startProvider = dateRangeFilter.getPeriod().getStart();
                                            LocalDate start = startProvider != null ? (LocalDate) startProvider.invoke() : null;
                                            Function0 endProvider = dateRangeFilter.getPeriod().getEnd();
                                            LocalDate end = endProvider != null ? (LocalDate) endProvider.invoke() : null;
                                            if (start != null && end != null) {
                                                fragment.getFilterViewModel().setCustomDateRange(TuplesKt.to(start, end));
                                            }
                                        }
                                        periodName = Reflection.getOrCreateKotlinClass(dateRangeFilter.getPeriod().getClass()).getSimpleName();
                                        if (periodName == null) {
                                            periodName = Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.AllTime.class).getSimpleName();
                                        }
                                    } else {
                                        // With no DateRangeFilter in the set, the preference shows
                                        // AllTime.
                                        periodName = Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.AllTime.class).getSimpleName();
                                    }
                                    String value = null;
                                    if (periodName != null) {
                                        String summary;
                                        // Custom ranges show their dates when a range is saved;
                                        // other periods show their localized name.
                                        if (Intrinsics.areEqual(periodName, Reflection.getOrCreateKotlinClass(BaseRouteListViewModel.Period.DateRange.class).getSimpleName())) {
                                            Pair range = fragment.getFilterViewModel().getCustomDateRange();
                                            if (range != null) {
                                                LocalDate start = LocalDate.from((TemporalAccessor) range.getFirst());
                                                LocalDate end = LocalDate.from((TemporalAccessor) range.getSecond());
                                                summary = fragment.formatDateRange(start, end);
                                                if (summary == null) {
                                                    summary = fragment.getString(BaseRouteListViewModel.Period.Companion.fromClassName(periodName).getNameRes());
                                                }
                                            } else {
                                                summary = fragment.getString(BaseRouteListViewModel.Period.Companion.fromClassName(periodName).getNameRes());
                                            }
                                        } else {
                                            summary = fragment.getString(BaseRouteListViewModel.Period.Companion.fromClassName(periodName).getNameRes());
                                        }
                                        preference.setSummary(summary);
                                        value = periodName;
                                    }
                                    listPreference.setValue(value);
                                    break;
                                }
                                case "route_data": {
                                    MultiSelectListPreference multiPreference;
                                    // This case updates the preference only when it is a
                                    // LimitedMultiSelectListItemIconPreference; any other type is
                                    // left as it is.
                                    if (preference instanceof LimitedMultiSelectListItemIconPreference) {
                                        multiPreference = (LimitedMultiSelectListItemIconPreference) preference;
                                    } else {
                                        multiPreference = null;
                                    }
                                    if (multiPreference == null) {
                                        break;
                                    }
                                    BaseRouteListViewModel.Filter.RouteDataFilter routeDataFilter = null;
                                    for (Object filter : filters) {
                                        if (filter instanceof BaseRouteListViewModel.Filter.RouteDataFilter) {
                                            routeDataFilter = (BaseRouteListViewModel.Filter.RouteDataFilter) filter;
                                            break;
                                        }
                                    }
                                    Set names = null;
                                    if (routeDataFilter != null) {
                                        Iterable data = routeDataFilter.getData();
                                        if (data != null) {
                                            Collection collected = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
                                            for (BaseRouteListViewModel.RouteData routeData : (Iterable<BaseRouteListViewModel.RouteData>) data) {
                                                collected.add(routeData.name());
                                            }
                                            names = CollectionsKt.toSet(collected);
                                        }
                                    }
                                    if (names == null) {
                                        names = SetsKt.emptySet();
                                    }
                                    // Stores RouteData constant names, the form
                                    // readPreferenceFilters matches.
                                    multiPreference.setValues(names);
                                    break;
                                }
                                case "activities": {
                                    MultiSelectListPreference multiPreference;
                                    if (preference instanceof MultiSelectListItemIconPreference) {
                                        multiPreference = (MultiSelectListItemIconPreference) preference;
                                    } else {
                                        multiPreference = null;
                                    }
                                    if (multiPreference == null) {
                                        break;
                                    }
                                    BaseRouteListViewModel.Filter.ActivitiesFilter activitiesFilter = null;
                                    for (Object filter : filters) {
                                        if (filter instanceof BaseRouteListViewModel.Filter.ActivitiesFilter) {
                                            activitiesFilter = (BaseRouteListViewModel.Filter.ActivitiesFilter) filter;
                                            break;
                                        }
                                    }
                                    List ids = null;
                                    if (activitiesFilter != null) {
                                        Iterable activityIds = activitiesFilter.getActivities();
                                        if (activityIds != null) {
                                            ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activityIds, 10));
                                            // Activity ids are written back as decimal strings,
                                            // matching the entry values set in onViewCreated.
                                            for (Number number : (Iterable<Number>) activityIds) {
                                                ids.add(String.valueOf(number.longValue()));
                                            }
                                        }
                                    }
                                    if (ids == null) {
                                        ids = CollectionsKt.emptyList();
                                    }
                                    multiPreference.setValues(CollectionsKt.toSet(ids));
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        return Unit.INSTANCE;
                    }
                };
                // Tied to the view lifecycle, so the observer stops when the view is destroyed.
                filtersData.observe(filtersOwner, o -> dispatchFilters(filtersObserver, o));
            }
        }

        // Observes the route list load state and drives the filter button from it. One callback
        // hides the button behind the progress indicator; the others bring the button back, with
        // the one that gets a number also setting its text and enabled state from that count.
        BaseRouteListViewModel countModel = getRouteListViewModel();
        if (countModel != null) {
            LiveData countData = countModel.getRouteList();
            if (countData != null) {
                LifecycleOwner countOwner = getViewLifecycleOwner();
                Function1 countObserver = new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        LoadState state = (LoadState) o;
                        final RouteFiltersBinding requireBinding = binding;
                        // The binding may already be gone when a state arrives; the state is then
                        // ignored.
                        if (requireBinding == null) {
                            return Unit.INSTANCE;
                        }
                        // Half the indicator size as corner radius makes the transform end or
                        // start as a circle.
                        final float radius = requireBinding.progress.getIndicatorSize() / 2.0F;
                        LoadStateKtKt.dispatch(state, new Function0() {
                            @Override
                            public Object invoke() {
                                // The transform to the progress indicator runs only when the
                                // indicator is not already visible. This way,
                                // repeated loading states do not restart the animation.
                                if (requireBinding.progress.getVisibility() != View.VISIBLE) {
                                    ConstraintLayout root = requireBinding.getRoot();
                                    MaterialContainerTransform transform = new MaterialContainerTransform();
                                    transform.setStartView(requireBinding.filterButton);
                                    transform.setEndView(requireBinding.progress);
                                    transform.setEndShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, radius).build());
                                    transform.setScrimColor(Color.TRANSPARENT);
                                    transform.setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS);
                                    transform.addTarget(requireBinding.progress);
                                    TransitionManager.beginDelayedTransition(root, transform);
                                    View filterButton = requireBinding.filterButton;
                                    // Saves the button's enabled state in its tag before disabling
                                    // it, so the error path can restore it; without a saved TRUE
                                    // it stays disabled.
                                    filterButton.setTag(Boolean.valueOf(filterButton.isEnabled()));
                                    requireBinding.filterButton.setEnabled(false);
                                    requireBinding.filterButton.setVisibility(View.INVISIBLE);
                                    requireBinding.progress.setVisibility(View.VISIBLE);
                                }
                                return Unit.INSTANCE;
                            }
                        }, new Function1() {
                            @Override
                            public Object invoke(Object error) {
                                // The reverse transform runs only if the indicator is showing, so
                                // a repeated error state does not animate again.
                                if (requireBinding.progress.getVisibility() == View.VISIBLE) {
                                    ConstraintLayout root = requireBinding.getRoot();
                                    MaterialContainerTransform transform = new MaterialContainerTransform();
                                    transform.setStartView(requireBinding.progress);
                                    transform.setEndView(requireBinding.filterButton);
                                    transform.setStartShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, radius).build());
                                    transform.setScrimColor(Color.TRANSPARENT);
                                    transform.setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS);
                                    transform.addTarget(requireBinding.filterButton);
                                    TransitionManager.beginDelayedTransition(root, transform);
                                    requireBinding.filterButton.setVisibility(View.VISIBLE);
                                    requireBinding.progress.setVisibility(View.GONE);
                                }
                                View filterButton = requireBinding.filterButton;
                                // Restores the enabled state saved before the indicator was shown.
                                filterButton.setEnabled(Intrinsics.areEqual(filterButton.getTag(), Boolean.TRUE));
                                return Unit.INSTANCE;
                            }
                        }, new Function1() {
                            @Override
                            public Object invoke(Object value) {
                                int routeCount = ((Number) value).intValue();
                                // As in the error path, the transform back to the button runs only
                                // while the indicator is visible.
                                if (requireBinding.progress.getVisibility() == View.VISIBLE) {
                                    ConstraintLayout root = requireBinding.getRoot();
                                    MaterialContainerTransform transform = new MaterialContainerTransform();
                                    transform.setStartView(requireBinding.progress);
                                    transform.setEndView(requireBinding.filterButton);
                                    transform.setStartShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, radius).build());
                                    transform.setScrimColor(Color.TRANSPARENT);
                                    transform.setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS);
                                    transform.addTarget(requireBinding.filterButton);
                                    TransitionManager.beginDelayedTransition(root, transform);
                                    requireBinding.filterButton.setVisibility(View.VISIBLE);
                                    requireBinding.progress.setVisibility(View.GONE);
                                }
                                // The button is usable only when at least one route matches.
                                requireBinding.filterButton.setEnabled(routeCount > 0);
                                // A count of 1 picks the single form, above 1 the plural form, and
                                // 0 or less the none form; "{num}" is then replaced, so 7 gives
                                // the plural text with "7" in it.
                                String text = getString(routeCount == 1 ? AppStrings.ROUTE_COUNT_ONE
                                        : routeCount > 1 ? AppStrings.ROUTE_COUNT_MANY : AppStrings.ROUTE_COUNT_NONE);
                                requireBinding.filterButton.setText(StringsKt.replace(text, "{num}", String.valueOf(routeCount), false));
                                return Unit.INSTANCE;
                            }
                        });
                        return Unit.INSTANCE;
                    }
                };
                countData.observe(countOwner, o -> dispatchRouteCount(countObserver, o));
            }
        }

        // Runs after both observers are attached, so whatever the model publishes in response
        // reaches them; what a null argument means is decided by the model.
        BaseRouteListViewModel refreshModel = getRouteListViewModel();
        if (refreshModel != null) {
            refreshModel.testFilters(null);
        }
    }

    /**
     * Null when the fragment is not hosted by the filters sheet.
     */
    private BaseRouteListViewModel getRouteListViewModel() {
        return (BaseRouteListViewModel) routeListViewModelLazy.getValue();
    }

    /**
     * Creates the filter view model on first use, in this fragment's own store.
     */
    private RouteFiltersPreferenceViewModel getFilterViewModel() {
        return (RouteFiltersPreferenceViewModel) filterViewModelLazy.getValue();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A null root key loads the whole XML resource as the screen, whatever rootKey was passed.
        setPreferencesFromResource(XmlRes.ROUTE_FILTERS, null);
    }

    /**
     * Nothing is done on attach; the draw listener is registered in onViewCreated.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
    }
}
