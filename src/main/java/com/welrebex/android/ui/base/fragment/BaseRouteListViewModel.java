/*
 * Holds the route-list filter state and turns it into route loads. Two filter selections live in
 * the SavedStateHandle as lists: the committed one under "filters", seeded with DEFAULT_FILTERS
 * when absent, and a trial one under "tempFilters". Both are exposed as LiveData sets. testFilters
 * stores a trial set and pushes it into an ActionTrigger whose loader calls the subclass's
 * loadRoutes; that trigger also serves as routeList. setFilters commits a set to both keys and,
 * unless only the RouteDataFilter changed, posts a filtersChanged event and invalidates the data
 * source. The nested Filter, Period, RouteData and Sorting types describe the choices and parcel
 * themselves for saved state.
 */
package com.welrebex.android.ui.base.fragment;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.IntRange;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;

import app.loadstate.LoadStateKtKt;

import com.welrebex.android.data.model.ListDataResultMeta;
import com.welrebex.android.data.model.User;
import com.welrebex.android.data.model.SystemUnit;
import com.welrebex.android.data.repository.ThumbnailRepository;
import com.welrebex.android.data.repository.UserCapabilitiesRepository;
import com.welrebex.android.data.repository.UserRepository;

import app.monetization.NetworkMonitor;

import app.database.dao.GpxDao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import livedata.ActionTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;

import app.ui.list.RouteMetaProvider;

import util.ModelDefaultsKt;

import app.resources.AppDrawables;
import app.resources.AppStrings;

import app.loadstate.CategoryFilterSet;
import kotlin.collections.ArraysKt;

import base.BaseViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

/**
 * Subclasses supply loadRoutes, getSupportedFilterClasses and getItems. setFilters, testFilters
 * and the two update methods drop any filter whose exact class is not supported. The constructor
 * seeds "filters" without that step, so DEFAULT_FILTERS is stored as it is.
 */
public abstract class BaseRouteListViewModel extends BaseViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * One filter of each kind at its default value, built through the mask constructors, where bit
     * 1 of a mask marks the first argument as omitted and bit 2 the second. Mask 3 on FolderFilter
     * leaves both folderId and folderName null. The boolean filters get false, Activities an empty
     * set, DateRange AllTime, RouteData the first three RouteData values and Sorting
     * DATE_DESCENDING; MyRouteFilter is given true. getFilters falls back to this set, and
     * isDefault compares against it by equals, so a filter is default only when every field
     * matches.
     */
    private static final Set DEFAULT_FILTERS = SetsKt.setOf(new Filter[]{new Filter.MyRouteFilter(true),
            new Filter.OnDeviceFilter(null, 1, null), new Filter.DownloadedFilter(false, 1, null),
            new Filter.FoldersFilter(false, 1, null), new Filter.FolderFilter(null, null, 3, null),
            new Filter.LegacyGpxFilter(false, 1, null), new Filter.ActivitiesFilter(null, 1, null),
            new Filter.DateRangeFilter(null, 1, null), new Filter.RouteDataFilter(null, 1, null),
            new Filter.SortingFilter(null, 1, null)});
    /**
     * Set by subclasses through setDataSource and null until then. updateFilters invalidates it on
     * committed changes and getListMeta reads its latest meta; both skip the call while it is
     * null.
     */
    private RouteMetaProvider dataSource;
    private final UserRepository userRepository;
    private final SavedStateHandle savedStateHandle;
    private final UserCapabilitiesRepository userCapabilityRepository;
    private final GpxDao migrationGpxDao;
    private final ThumbnailRepository thumbnailRepository;
    /**
     * Passed in and only handed out through getRouteListRefresher; nothing in this class calls it.
     */
    private final CategoryFilterSet routeListRefresher;
    /**
     * Runs RouteLoader for each set passed to triggerWith and is also exposed as routeList.
     * updateTempFilters reads its last data to decide whether an unchanged trial set still needs a
     * first load.
     */
    private final ActionTrigger routeTrigger;
    /**
     * Receives Unit whenever a committed change goes beyond the RouteDataFilter. It reaches
     * observers only through the mediator behind filtersChanged.
     */
    private final MutableLiveData filtersChangedTrigger;
    private final LiveData filtersChanged;
    private final LiveData routeList;
    private final LiveData gpxCount;
    /**
     * Committed filters as a set, re-emitted whenever "filters" is written to the
     * SavedStateHandle.
     */
    private final LiveData filterSet;
    /**
     * Trial filters as a set. It has no value until "tempFilters" is written or restored, because
     * the constructor seeds only "filters".
     */
    private final LiveData tempFilterSet;
    private final LiveData connectivityState;

    /**
     * Field order matters: savedStateHandle is assigned before getFilters and the saved-state
     * LiveData below read it.
     */
    public BaseRouteListViewModel(UserRepository userRepository, SavedStateHandle savedStateHandle,
            UserCapabilitiesRepository userCapabilityRepository, GpxDao migrationGpxDao,
            ThumbnailRepository thumbnailRepository, CategoryFilterSet routeListRefresher,
            NetworkMonitor rxConnectivity) {
        super();
        this.userRepository = userRepository;
        this.savedStateHandle = savedStateHandle;
        this.userCapabilityRepository = userCapabilityRepository;
        this.migrationGpxDao = migrationGpxDao;
        this.thumbnailRepository = thumbnailRepository;
        this.routeListRefresher = routeListRefresher;
        // Loads the routes for the filter set given to the trigger
        final class RouteLoader extends Lambda implements Function1 {
            /**
             * Called with the set given to triggerWith, which updateTempFilters has already cut to
             * supported classes. The subclass's Single is wrapped by LoadStateKtKt.asStateFlowable
             * before ActionTrigger receives it.
             */
            public final Flowable load(Set set) {
                return LoadStateKtKt.asStateFlowable(BaseRouteListViewModel.this.loadRoutes(set));
            }

            RouteLoader() {
                // Arity 1 for the Kotlin Lambda base, matching the single Set argument of invoke.
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                return load((Set) o);
            }
        }
        ActionTrigger trigger = new ActionTrigger(new RouteLoader());
        getDisposables().add(trigger);
        routeTrigger = trigger;
        filtersChangedTrigger = new MutableLiveData();
        MediatorStatus mediator = new MediatorStatus();
        SearchSource source = new SearchSource(mediator);
        // Each filtersChangedTrigger value goes to a SearchObserver tied to a SearchSource on the
        // mediator. Observers of filtersChanged receive whatever that pair passes on.
        mediator.addSource(filtersChangedTrigger, new SearchObserver(source));
        filtersChanged = mediator;
        routeList = routeTrigger;
        // Errors from the count query become 0 instead of ending the stream, and subscribeOn(io)
        // moves the DAO work off the main thread. LiveDataReactiveStreams subscribes only while
        // the LiveData has active observers.
        Flowable gpxCountFlowable = migrationGpxDao.getCount().onErrorReturnItem(0).subscribeOn(Schedulers.io());
        LiveData data = LiveDataReactiveStreams.fromPublisher(gpxCountFlowable);
        gpxCount = data;
        MutableLiveData filtersLiveData = savedStateHandle.getLiveData("filters");
        // This must run on the main thread, since setValue throws elsewhere. Writing getFilters()
        // back seeds the key with DEFAULT_FILTERS as a list on first creation, and rewrites the
        // restored list otherwise, so "filters" is present once construction ends.
        filtersLiveData.setValue(CollectionsKt.toList(getFilters()));
        // filterSet re-emits as a set each time "filters" changes, because SavedStateHandle.set
        // updates LiveData obtained through getLiveData.
        LiveData data1 = Transformations.map(filtersLiveData, new FiltersListToSet()::apply);
        filterSet = data1;
        LiveData data2 = Transformations.map(savedStateHandle.getLiveData("tempFilters"), new TempFiltersListToSet()::apply);
        tempFilterSet = data2;
        // The first emission is the current state, only changes are of interest
        Flowable connectivityFlowable = rxConnectivity.getNetworkState().toFlowable(BackpressureStrategy.LATEST).skip(1L);
        // With BackpressureStrategy.LATEST applied above, only the newest network state waits when
        // emissions outpace delivery.
        LiveData data3 = LiveDataReactiveStreams.fromPublisher(connectivityFlowable);
        connectivityState = data3;
    }

    /**
     * Commits a set that setFilters has already cut to supported classes. When the set differs
     * from the stored list, the filters go to both keys. The change event and data-source
     * invalidation fire only if something besides the RouteDataFilter changed, and
     * onFiltersChanged runs either way. This method never calls routeTrigger itself.
     */
    private final void updateFilters(Set set) {
        List list = (List) savedStateHandle.get("filters");
        Collection collection = null;
        // Returns early when Intrinsics.areEqual holds for the new set and the stored list turned into a set.
        // With nothing stored the right side is null, so the first commit always goes through.
        if (Intrinsics.areEqual(set, list != null ? CollectionsKt.toSet(list) : null)) {
            return;
        }
        // Only a change besides the route data selection needs a reload
        Collection withoutRouteData = new ArrayList<>();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (!(o instanceof Filter.RouteDataFilter)) {
                withoutRouteData.add(o);
            }
        }
        // Stored filters minus the RouteDataFilter, for the comparison below. With nothing stored,
        // collection stays null and cannot equal the new list, so the event fires.
        Iterable savedFilters = (List) savedStateHandle.get("filters");
        if (savedFilters != null) {
            collection = new ArrayList<>();
            for (Object o : savedFilters) {
                if (!(o instanceof Filter.RouteDataFilter)) {
                    collection.add(o);
                }
            }
        }
        // Ordered list equality; toSet keeps encounter order, so the new set iterates as
        // setFilters received it. Example: stored [MyRoute(true), Sorting(DATE_DESCENDING),
        // RouteData(DURATION, DISTANCE, ASCENT)] and a new set that only swaps RouteData to
        // (SPEED_AVERAGE) both reduce to [MyRoute(true), Sorting(DATE_DESCENDING)]. The new lists
        // are then stored, but no event or invalidation follows.
        boolean sameIgnoringRouteData = Intrinsics.areEqual(withoutRouteData, collection);
        // The set coming from setFilters is already supported-only, so on that path this pass
        // keeps every element.
        Collection supported = new ArrayList<>();
        Iterator iterator1 = set.iterator();
        while (iterator1.hasNext()) {
            Object o = iterator1.next();
            Filter filter = (Filter) o;
            if (getSupportedFilterClasses().contains(filter.getClass())) {
                supported.add(o);
            }
        }
        // Written as lists under both keys, so the trial selection follows the commit and
        // filterSet and tempFilterSet both re-emit. getFilters and the two mappers turn the lists
        // back into sets.
        savedStateHandle.set("filters", supported);
        savedStateHandle.set("tempFilters", supported);
        if (!sameIgnoringRouteData) {
            // postValue queues the event for the main thread, and several posts before it runs
            // collapse into the last one. Unit marks an event with no payload.
            filtersChangedTrigger.postValue(Unit.INSTANCE);
            // Reached only for committed changes beyond the RouteDataFilter; a route-data-only
            // change leaves the provider as it is.
            RouteMetaProvider dataSource = this.dataSource;
            if (dataSource != null) {
                dataSource.invalidate();
            }
        }
        onFiltersChanged();
    }

    /**
     * Stores a trial set and loads routes for it. It returns early only when the set equals the
     * stored trial set and routeTrigger already holds data. While routeTrigger has no last data,
     * even an unchanged set goes on to load.
     */
    private final void updateTempFilters(Set set) {
        List list = (List) savedStateHandle.get("tempFilters");
        if (Intrinsics.areEqual(set, list != null ? CollectionsKt.toSet(list) : null) && routeTrigger.getLastData() != null) {
            return;
        }
        Collection collection = new ArrayList<>();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Filter filter = (Filter) o;
            if (getSupportedFilterClasses().contains(filter.getClass())) {
                collection.add(o);
            }
        }
        savedStateHandle.set("tempFilters", collection);
        // The trigger gets the supported set, not the stored list. onTempFiltersChanged runs after
        // triggerWith has returned.
        routeTrigger.triggerWith(CollectionsKt.toSet(collection));
        onTempFiltersChanged();
    }

    /**
     * A null set means the committed filters from getFilters(), or DEFAULT_FILTERS if none are
     * stored. Example: testFilters(null) right after a commit equals the trial set that
     * updateFilters wrote, so it loads only if routeTrigger has no data yet. In this class,
     * testFilters is the only path that reaches routeTrigger.
     */
    public final void testFilters(Set set) {
        Set source = set == null ? getFilters() : set;
        Collection collection = new ArrayList<>();
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Filter filter = (Filter) o;
            if (getSupportedFilterClasses().contains(filter.getClass())) {
                collection.add(o);
            }
        }
        updateTempFilters(CollectionsKt.toSet(collection));
    }

    /**
     * Unsupported filter classes are dropped before updateFilters compares, so adding or removing
     * one of them alone changes nothing. Committing does not reload routeList through
     * routeTrigger.
     */
    public final void setFilters(Set filters) {
        Collection collection = new ArrayList<>();
        Iterator iterator = filters.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Filter filter = (Filter) o;
            if (getSupportedFilterClasses().contains(filter.getClass())) {
                collection.add(o);
            }
        }
        updateFilters(CollectionsKt.toSet(collection));
    }

    // Number of supported non-scope filters that differ from their defaults
    public final int getActiveFilterCount() {
        // Example with all classes supported and committed {MyRoute(true), DateRange(AllTime),
        // Sorting(NAME)}: MyRoute is a scope filter and is skipped. DateRange(AllTime) equals its
        // default because AllTime is one shared instance. Sorting(NAME) does not equal its
        // default, so the result is 1.
        Iterable filters = getFilters();
        ArrayList list = new ArrayList<>();
        for (Object o : filters) {
            Filter filter = (Filter) o;
            if (getSupportedFilterClasses().contains(filter.getClass()) && !filter.isScope()) {
                list.add(o);
            }
        }
        Iterator iterator = list.iterator();
        long count = 0L;
        while (iterator.hasNext()) {
            Filter filter = (Filter) iterator.next();
            count += Companion.access$isDefault(Companion, filter) ? 0L : 1L;
        }
        return (int) count;
    }

    /**
     * Kotlin default-argument bridge. Bit 1 of mask marks set as omitted and turns it into null,
     * so mask 1 becomes testFilters(null). A non-null last argument signals a super call and
     * throws.
     */
    public static void testFilters$default(BaseRouteListViewModel model, Set set, int mask, Object o) {
        if (o != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: testFilters");
        }
        model.testFilters((mask & 1) != 0 ? null : set);
    }

    /**
     * Accessor through which Companion.getDefaultFilters reads the private DEFAULT_FILTERS.
     */
    public static final Set access$getDefaultFilters$cp() {
        return DEFAULT_FILTERS;
    }

    /**
     * Event stream for committed changes beyond the RouteDataFilter; trial sets never fire it.
     */
    public final LiveData getFiltersChanged() {
        return filtersChanged;
    }

    /**
     * Hook run at the end of each updateFilters that gets past its early return, including
     * route-data-only changes; by then the saved state already holds the new filters.
     */
    protected void onFiltersChanged() {}

    /**
     * Hook run after each updateTempFilters that did not return early, once triggerWith has been
     * called.
     */
    protected void onTempFiltersChanged() {}

    /**
     * Sets the provider that updateFilters invalidates and getListMeta reads; setting null turns
     * both into no-ops.
     */
    protected final void setDataSource(RouteMetaProvider dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Kept in the SavedStateHandle, so it comes back with the rest of the saved state;
     * getSharedViewId reads the same key.
     */
    public final void setSharedViewId(String sharedViewId) {
        savedStateHandle.set("sharedViewId", sharedViewId);
    }

    /**
     * Produces the routes for one filter set. RouteLoader calls it with the set from triggerWith,
     * already cut to supported classes.
     */
    public abstract Single loadRoutes(Set filters);

    /**
     * Compared with filter.getClass() by contains, so it must hold the concrete Filter subclasses,
     * such as Filter.SortingFilter.class. It is called once per filter in each filtering loop.
     */
    public abstract Set getSupportedFilterClasses();

    public final LiveData getConnectivity() {
        return connectivityState;
    }

    /**
     * Latest meta from the data source, or null when setDataSource has not been given one.
     */
    public final ListDataResultMeta getListMeta() {
        RouteMetaProvider dataSource = this.dataSource;
        return dataSource != null ? dataSource.getLatestMeta() : null;
    }

    /**
     * The committed filters as a set in stored order, or DEFAULT_FILTERS when "filters" holds
     * nothing.
     */
    public final Set getFilters() {
        List list = (List) savedStateHandle.get("filters");
        Set set;
        if (list != null) {
            set = CollectionsKt.toSet(list);
            if (set != null) {
                return set;
            }
        }
        set = DEFAULT_FILTERS;
        return set;
    }

    public final LiveData getFilterSet() {
        return filterSet;
    }

    protected final GpxDao getMigrationGpxDao() {
        return migrationGpxDao;
    }

    public final LiveData getRouteList() {
        return routeList;
    }

    public final CategoryFilterSet getRouteListRefresher() {
        return routeListRefresher;
    }

    public abstract LiveData getItems();

    protected final RouteMetaProvider getDataSource() {
        return dataSource;
    }

    public final String getSharedViewId() {
        // Null until setSharedViewId has stored a value in this saved state.
        return (String) savedStateHandle.get("sharedViewId");
    }

    /**
     * The user's preference unit, falling back to ModelDefaultsKt.getDefaultSystemUnit when there
     * is no user data or it has no preference.
     */
    public final SystemUnit getSystemUnit() {
        User data = userRepository.getData();
        SystemUnit preferenceUnit;
        if (data != null) {
            preferenceUnit = data.getPreferenceUnit();
            if (preferenceUnit != null) {
                return preferenceUnit;
            }
        }
        preferenceUnit = ModelDefaultsKt.getDefaultSystemUnit();
        return preferenceUnit;
    }

    public final LiveData getTempFilterSet() {
        return tempFilterSet;
    }

    public final ThumbnailRepository getThumbnailRepository() {
        return thumbnailRepository;
    }

    protected final UserCapabilitiesRepository getUserCapabilityRepository() {
        return userCapabilityRepository;
    }

    /**
     * Static helpers for DEFAULT_FILTERS. The public constructor taking DefaultConstructorMarker
     * lets the outer class create its single instance through the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * Bridge so getActiveFilterCount can reach the private isDefault.
         */
        public static final boolean access$isDefault(Companion companion, Filter filter) {
            return companion.isDefault(filter);
        }

        /**
         * True only when an equal filter is in DEFAULT_FILTERS: Sorting(DATE_DESCENDING) is
         * default, while Sorting(NAME) and DownloadedFilter(true) are not.
         */
        private final boolean isDefault(Filter filter) {
            return getDefaultFilters().contains(filter);
        }

        public final Set getDefaultFilters() {
            return BaseRouteListViewModel.access$getDefaultFilters$cp();
        }
    }

    // Time span a route list can be limited to, with suppliers for its start and end dates
    public abstract static class Period implements Parcelable {
        public static final Companion Companion = new Companion(null);
        private final int nameRes;
        /**
         * Suppliers of the start and end dates, evaluated on each call so relative periods follow
         * the current date. Both are null for AllTime, and each is null for a DateRange side given
         * no date.
         */
        private final Function0 start;
        private final Function0 end;

        /**
         * Constructor for the nested subclasses; the marker only sets it apart from the private
         * one.
         */
        public Period(int nameRes, Function0 start, Function0 end, DefaultConstructorMarker marker) {
            this(nameRes, start, end);
        }

        private Period(int nameRes, Function0 start, Function0 end) {
            this.nameRes = nameRes;
            this.start = start;
            this.end = end;
        }

        public final Function0 getEnd() {
            return end;
        }

        public final int getNameRes() {
            return nameRes;
        }

        public final Function0 getStart() {
            return start;
        }

        /**
         * Singleton with no date suppliers. Parcelling writes a placeholder int, and the creator
         * reads it and returns INSTANCE, so identity survives saved state. Because Period defines
         * no equals, this is what lets DateRangeFilter(AllTime) still equal the default in
         * DEFAULT_FILTERS after a restore.
         */
        public static final class AllTime extends Period {
            public static final AllTime INSTANCE = new AllTime();
            public static final Parcelable.Creator<AllTime> CREATOR = new Creator();

            private AllTime() {
                super(AppStrings.period_all_time, null, null, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(1);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final AllTime createFromParcel(Parcel parcel) {
                    // Reads the placeholder so the parcel position moves past it before the shared
                    // instance is returned.
                    parcel.readInt();
                    return AllTime.INSTANCE;
                }

                @Override
                public final AllTime[] newArray(int size) {
                    return new AllTime[size];
                }
            }
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * The choices in list order, ending with a DateRange that has no dates; a new
             * DateRange is built on each call.
             */
            public final List getAllPeriods() {
                return CollectionsKt.listOf(new Period[]{AllTime.INSTANCE, ThisWeek.INSTANCE, LastWeek.INSTANCE,
                        ThisMonth.INSTANCE, LastMonth.INSTANCE, ThisYear.INSTANCE, new DateRange(null, null, 3, null)});
            }

            /**
             * Maps a simple class name, as given by Kotlin reflection, back to a Period. The five
             * relative singletons are matched by name, DateRange yields a new range with no dates,
             * and anything else goes to AllTime, including null and AllTime's own name. Example:
             * "LastMonth" gives LastMonth.INSTANCE.
             */
            public final Period fromClassName(String simpleClassName) {
                return Intrinsics.areEqual(simpleClassName, Reflection.getOrCreateKotlinClass(ThisWeek.class).getSimpleName()) ? ThisWeek.INSTANCE
                        : Intrinsics.areEqual(simpleClassName, Reflection.getOrCreateKotlinClass(LastWeek.class).getSimpleName()) ? LastWeek.INSTANCE
                        : Intrinsics.areEqual(simpleClassName, Reflection.getOrCreateKotlinClass(ThisMonth.class).getSimpleName()) ? ThisMonth.INSTANCE
                        : Intrinsics.areEqual(simpleClassName, Reflection.getOrCreateKotlinClass(LastMonth.class).getSimpleName()) ? LastMonth.INSTANCE
                        : Intrinsics.areEqual(simpleClassName, Reflection.getOrCreateKotlinClass(ThisYear.class).getSimpleName()) ? ThisYear.INSTANCE
                        : Intrinsics.areEqual(simpleClassName, Reflection.getOrCreateKotlinClass(DateRange.class).getSimpleName()) ? new DateRange(null, null, 3, null)
                        : AllTime.INSTANCE;
            }

            private Companion() {}
        }

        /**
         * Custom range with fixed dates. Each side given a date gets a supplier that returns that
         * date; a missing side gets a null supplier.
         */
        public static final class DateRange extends Period {
            public static final Parcelable.Creator<DateRange> CREATOR = new Creator();
            private final LocalDate startDate;
            private final LocalDate endDate;

            /**
             * Mask bit 1 drops startDate and bit 2 drops endDate, so mask 3 gives a range with
             * neither.
             */
            public DateRange(LocalDate startDate, LocalDate endDate, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : startDate, (mask & 2) != 0 ? null : endDate);
            }

            public DateRange(LocalDate startDate, LocalDate endDate) {
                super(AppStrings.period_custom, startDate != null ? new DateRangeStartSupplier(startDate) : null,
                        endDate != null ? new DateRangeEndSupplier(endDate) : null, null);
                this.startDate = startDate;
                this.endDate = endDate;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Both dates go out as Serializable, nulls included, and the creator reads them back
             * in the same order; changing either order would swap start and end.
             */
            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeSerializable(startDate);
                out.writeSerializable(endDate);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final DateRange createFromParcel(Parcel parcel) {
                    return new DateRange((LocalDate) parcel.readSerializable(), (LocalDate) parcel.readSerializable());
                }

                @Override
                public final DateRange[] newArray(int size) {
                    return new DateRange[size];
                }
            }
        }

        /**
         * Same singleton parcelling as AllTime. Its suppliers give the first day of the previous
         * month and the first day of the current month.
         */
        public static final class LastMonth extends Period {
            public static final LastMonth INSTANCE = new LastMonth();
            public static final Parcelable.Creator<LastMonth> CREATOR = new Creator();

            private LastMonth() {
                super(AppStrings.period_last_month, LastMonthStart.INSTANCE, LastMonthEnd.INSTANCE, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(1);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final LastMonth createFromParcel(Parcel parcel) {
                    parcel.readInt();
                    return LastMonth.INSTANCE;
                }

                @Override
                public final LastMonth[] newArray(int size) {
                    return new LastMonth[size];
                }
            }
        }

        /**
         * Same singleton parcelling as AllTime. Its suppliers give the first day of the previous
         * week and the first day of the current week, using the default locale's week.
         */
        public static final class LastWeek extends Period {
            public static final LastWeek INSTANCE = new LastWeek();
            public static final Parcelable.Creator<LastWeek> CREATOR = new Creator();

            private LastWeek() {
                super(AppStrings.period_last_week, LastWeekStart.INSTANCE, LastWeekEnd.INSTANCE, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(1);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final LastWeek createFromParcel(Parcel parcel) {
                    parcel.readInt();
                    return LastWeek.INSTANCE;
                }

                @Override
                public final LastWeek[] newArray(int size) {
                    return new LastWeek[size];
                }
            }
        }

        /**
         * Same singleton parcelling as AllTime. Its suppliers give the first day of this month and
         * tomorrow.
         */
        public static final class ThisMonth extends Period {
            public static final ThisMonth INSTANCE = new ThisMonth();
            public static final Parcelable.Creator<ThisMonth> CREATOR = new Creator();

            private ThisMonth() {
                super(AppStrings.period_this_month, ThisMonthStart.INSTANCE, ThisMonthEnd.INSTANCE, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(1);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final ThisMonth createFromParcel(Parcel parcel) {
                    parcel.readInt();
                    return ThisMonth.INSTANCE;
                }

                @Override
                public final ThisMonth[] newArray(int size) {
                    return new ThisMonth[size];
                }
            }
        }

        /**
         * Same singleton parcelling as AllTime. Its suppliers give the first day of this week
         * under the default locale, and tomorrow.
         */
        public static final class ThisWeek extends Period {
            public static final ThisWeek INSTANCE = new ThisWeek();
            public static final Parcelable.Creator<ThisWeek> CREATOR = new Creator();

            private ThisWeek() {
                super(AppStrings.period_this_week, ThisWeekStart.INSTANCE, ThisWeekEnd.INSTANCE, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(1);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final ThisWeek createFromParcel(Parcel parcel) {
                    parcel.readInt();
                    return ThisWeek.INSTANCE;
                }

                @Override
                public final ThisWeek[] newArray(int size) {
                    return new ThisWeek[size];
                }
            }
        }

        /**
         * Same singleton parcelling as AllTime. Its suppliers give day 1 of this year and
         * tomorrow.
         */
        public static final class ThisYear extends Period {
            public static final ThisYear INSTANCE = new ThisYear();
            public static final Parcelable.Creator<ThisYear> CREATOR = new Creator();

            private ThisYear() {
                super(AppStrings.period_this_year, ThisYearStart.INSTANCE, ThisYearEnd.INSTANCE, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(1);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final ThisYear createFromParcel(Parcel parcel) {
                    parcel.readInt();
                    return ThisYear.INSTANCE;
                }

                @Override
                public final ThisYear[] newArray(int size) {
                    return new ThisYear[size];
                }
            }
        }
    }

    /**
     * Values a route row can show, each with label and icon resources. RouteDataFilter stores them
     * by name() and rebuilds them with valueOf, which throws IllegalArgumentException for an
     * unknown name, so renaming a constant breaks restoring saved filters. The RouteDataFilter
     * default takes the first three constants, so reordering changes that default.
     */
    public enum RouteData {
        DURATION(AppStrings.route_data_duration, AppDrawables.ic_duration),
        DISTANCE(AppStrings.route_data_distance, AppDrawables.ic_distance),
        ASCENT(AppStrings.route_data_ascent, AppDrawables.ic_ascent),
        DESCENT(AppStrings.route_data_descent, AppDrawables.ic_descent),
        SPEED_AVERAGE(AppStrings.route_data_speed_average, AppDrawables.ic_speed);

        private final int nameRes;
        private final int iconRes;

        RouteData(int nameRes, int iconRes) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }

        public final int getIconRes() {
            return iconRes;
        }

        public final int getNameRes() {
            return nameRes;
        }
    }

    // Scope filters pick where routes come from; the others refine or order the list
    public abstract static class Filter implements Parcelable {
        /**
         * True for MyRoute, OnDevice, Downloaded, Folders, Folder and LegacyGpx; false for
         * Activities, DateRange, RouteData and Sorting. getActiveFilterCount skips scope filters.
         */
        private final boolean scope;

        /**
         * Constructor for the nested subclasses, passing the scope flag to the private one.
         */
        public Filter(boolean scope, DefaultConstructorMarker marker) {
            this(scope);
        }

        /**
         * Gives a title resource only for the scope kinds; the four non-scope kinds give null.
         */
        public final Integer getTitleRes() {
            return this instanceof MyRouteFilter ? Integer.valueOf(AppStrings.filter_my_routes)
                    : this instanceof OnDeviceFilter ? Integer.valueOf(AppStrings.filter_on_device)
                    : this instanceof DownloadedFilter ? Integer.valueOf(AppStrings.filter_downloaded)
                    : this instanceof FoldersFilter ? Integer.valueOf(AppStrings.filter_folders)
                    : this instanceof FolderFilter ? Integer.valueOf(AppStrings.filter_folder)
                    : this instanceof LegacyGpxFilter ? Integer.valueOf(AppStrings.filter_legacy_gpx) : null;
        }

        private Filter(boolean scope) {
            this.scope = scope;
        }

        public final boolean isScope() {
            return scope;
        }

        /**
         * Non-scope filter on a set of numeric values; the mask constructor defaults it to the
         * empty set.
         */
        public static final class ActivitiesFilter extends Filter {
            public static final Parcelable.Creator<ActivitiesFilter> CREATOR = new Creator();
            private final Set activities;

            public ActivitiesFilter(Set activities) {
                super(false, null);
                this.activities = activities;
            }

            public ActivitiesFilter(Set activities, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? SetsKt.emptySet() : activities);
            }

            public final Set getActivities() {
                return activities;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                // Value equality on the set, so two filters whose sets hold the same elements in a
                // different order are equal.
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ActivitiesFilter)) {
                    return false;
                }
                ActivitiesFilter filter = (ActivitiesFilter) other;
                if (!Intrinsics.areEqual(activities, filter.activities)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return activities.hashCode();
            }

            @Override
            public String toString() {
                return "Activities(activities=" + activities + ")";
            }

            /**
             * Writes the size and then each element as a long, so every element must be a Number.
             * The creator reads them back as Long values into a LinkedHashSet in the written
             * order.
             */
            @Override
            public void writeToParcel(Parcel out, int flags) {
                Set activities = this.activities;
                out.writeInt(activities.size());
                for (Number number : (Set<Number>) activities) {
                    out.writeLong(number.longValue());
                }
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final ActivitiesFilter createFromParcel(Parcel parcel) {
                    int size = parcel.readInt();
                    LinkedHashSet set = new LinkedHashSet<>(size);
                    for (int i = 0; i != size; i++) {
                        set.add(parcel.readLong());
                    }
                    return new ActivitiesFilter(set);
                }

                @Override
                public final ActivitiesFilter[] newArray(int size) {
                    return new ActivitiesFilter[size];
                }
            }
        }

        /**
         * Non-scope filter on a Period; equality defers to the Period's equals, which for the
         * singleton periods is identity.
         */
        public static final class DateRangeFilter extends Filter {
            public static final Parcelable.Creator<DateRangeFilter> CREATOR = new Creator();
            private final Period period;

            public DateRangeFilter(Period period) {
                super(false, null);
                this.period = period;
            }

            public DateRangeFilter(Period period, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? Period.AllTime.INSTANCE : period);
            }

            public final Period getPeriod() {
                return period;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof DateRangeFilter)) {
                    return false;
                }
                DateRangeFilter filter = (DateRangeFilter) other;
                if (!Intrinsics.areEqual(period, filter.period)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return period.hashCode();
            }

            @Override
            public String toString() {
                return "DateRange(period=" + period + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                // Delegates to the Period's own parcelling. The creator reads it back with this
                // class's loader, which finds the nested Period creators.
                out.writeParcelable(period, flags);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final DateRangeFilter createFromParcel(Parcel parcel) {
                    return new DateRangeFilter((Period) parcel.readParcelable(DateRangeFilter.class.getClassLoader()));
                }

                @Override
                public final DateRangeFilter[] newArray(int size) {
                    return new DateRangeFilter[size];
                }
            }
        }

        /**
         * Scope flag; the mask constructor defaults it to false.
         */
        public static final class DownloadedFilter extends Filter {
            public static final Parcelable.Creator<DownloadedFilter> CREATOR = new Creator();
            private final boolean enabled;

            public DownloadedFilter(boolean enabled) {
                super(true, null);
                this.enabled = enabled;
            }

            public DownloadedFilter(boolean enabled, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? false : enabled);
            }

            public final boolean isEnabled() {
                return enabled;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof DownloadedFilter)) {
                    return false;
                }
                DownloadedFilter filter = (DownloadedFilter) other;
                return enabled == filter.enabled;
            }

            @Override
            public int hashCode() {
                // true hashes to 1 and false to 0, consistent with equals on enabled.
                int hash = enabled ? 1 : 0;
                return hash != 0 ? 1 : hash;
            }

            @Override
            public String toString() {
                return "Downloaded(enabled=" + enabled + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(enabled ? 1 : 0);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final DownloadedFilter createFromParcel(Parcel parcel) {
                    return new DownloadedFilter(parcel.readInt() != 0);
                }

                @Override
                public final DownloadedFilter[] newArray(int size) {
                    return new DownloadedFilter[size];
                }
            }
        }

        /**
         * Scope filter on a nullable folder id and name. equals uses both fields, and hashCode is
         * 31 times the id's hash plus the name's hash, with null counting as 0.
         */
        public static final class FolderFilter extends Filter {
            public static final Parcelable.Creator<FolderFilter> CREATOR = new Creator();
            private final Long folderId;
            private final String folderName;

            public FolderFilter(Long folderId, String folderName) {
                super(true, null);
                this.folderId = folderId;
                this.folderName = folderName;
            }

            public FolderFilter(Long folderId, String folderName, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : folderId, (mask & 2) != 0 ? null : folderName);
            }

            public final Long getFolderId() {
                return folderId;
            }

            public final String getFolderName() {
                return folderName;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof FolderFilter)) {
                    return false;
                }
                FolderFilter filter = (FolderFilter) other;
                if (!Intrinsics.areEqual(folderId, filter.folderId)) {
                    return false;
                }
                if (!Intrinsics.areEqual(folderName, filter.folderName)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                Long folderId = this.folderId;
                int result = (folderId == null ? 0 : folderId.hashCode()) * 31;
                String folderName = this.folderName;
                return result + (folderName != null ? folderName.hashCode() : 0);
            }

            @Override
            public String toString() {
                Long folderId = this.folderId;
                String folderName = this.folderName;
                return "Folder(folderId=" + folderId + ", folderName=" + folderName + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                // A 0 or 1 int marks whether the id follows. The creator reads the flag, then the
                // long only when the flag is non-zero, then the name, so the write order must
                // stay.
                Long folderId = this.folderId;
                if (folderId == null) {
                    out.writeInt(0);
                } else {
                    out.writeInt(1);
                    out.writeLong(folderId);
                }
                out.writeString(folderName);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final FolderFilter createFromParcel(Parcel parcel) {
                    return new FolderFilter(parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()),
                            parcel.readString());
                }

                @Override
                public final FolderFilter[] newArray(int size) {
                    return new FolderFilter[size];
                }
            }
        }

        /**
         * Scope flag defaulting to false, with the same equality, hash and parcelling as
         * DownloadedFilter.
         */
        public static final class FoldersFilter extends Filter {
            public static final Parcelable.Creator<FoldersFilter> CREATOR = new Creator();
            private final boolean enabled;

            public FoldersFilter(boolean enabled) {
                super(true, null);
                this.enabled = enabled;
            }

            public FoldersFilter(boolean enabled, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? false : enabled);
            }

            public final boolean isEnabled() {
                return enabled;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof FoldersFilter)) {
                    return false;
                }
                FoldersFilter filter = (FoldersFilter) other;
                return enabled == filter.enabled;
            }

            @Override
            public int hashCode() {
                int hash = enabled ? 1 : 0;
                return hash != 0 ? 1 : hash;
            }

            @Override
            public String toString() {
                return "Folders(enabled=" + enabled + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(enabled ? 1 : 0);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final FoldersFilter createFromParcel(Parcel parcel) {
                    return new FoldersFilter(parcel.readInt() != 0);
                }

                @Override
                public final FoldersFilter[] newArray(int size) {
                    return new FoldersFilter[size];
                }
            }
        }

        /**
         * Scope flag defaulting to false, with the same equality, hash and parcelling as
         * DownloadedFilter.
         */
        public static final class LegacyGpxFilter extends Filter {
            public static final Parcelable.Creator<LegacyGpxFilter> CREATOR = new Creator();
            private final boolean enabled;

            public LegacyGpxFilter(boolean enabled) {
                super(true, null);
                this.enabled = enabled;
            }

            public LegacyGpxFilter(boolean enabled, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? false : enabled);
            }

            public final boolean isEnabled() {
                return enabled;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof LegacyGpxFilter)) {
                    return false;
                }
                LegacyGpxFilter filter = (LegacyGpxFilter) other;
                return enabled == filter.enabled;
            }

            @Override
            public int hashCode() {
                int hash = enabled ? 1 : 0;
                return hash != 0 ? 1 : hash;
            }

            @Override
            public String toString() {
                return "LegacyGpx(enabled=" + enabled + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(enabled ? 1 : 0);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final LegacyGpxFilter createFromParcel(Parcel parcel) {
                    return new LegacyGpxFilter(parcel.readInt() != 0);
                }

                @Override
                public final LegacyGpxFilter[] newArray(int size) {
                    return new LegacyGpxFilter[size];
                }
            }
        }

        /**
         * Scope flag with no default-argument constructor; DEFAULT_FILTERS builds it with enabled
         * set to true.
         */
        public static final class MyRouteFilter extends Filter {
            public static final Parcelable.Creator<MyRouteFilter> CREATOR = new Creator();
            private final boolean enabled;

            public MyRouteFilter(boolean enabled) {
                super(true, null);
                this.enabled = enabled;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof MyRouteFilter)) {
                    return false;
                }
                MyRouteFilter filter = (MyRouteFilter) other;
                return enabled == filter.enabled;
            }

            @Override
            public int hashCode() {
                int hash = enabled ? 1 : 0;
                return hash != 0 ? 1 : hash;
            }

            @Override
            public String toString() {
                return "MyRoute(enabled=" + enabled + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeInt(enabled ? 1 : 0);
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final MyRouteFilter createFromParcel(Parcel parcel) {
                    return new MyRouteFilter(parcel.readInt() != 0);
                }

                @Override
                public final MyRouteFilter[] newArray(int size) {
                    return new MyRouteFilter[size];
                }
            }
        }

        /**
         * Scope filter on a nullable device id, defaulting to null.
         */
        public static final class OnDeviceFilter extends Filter {
            public static final Parcelable.Creator<OnDeviceFilter> CREATOR = new Creator();
            private final Long deviceId;

            public OnDeviceFilter(Long deviceId) {
                super(true, null);
                this.deviceId = deviceId;
            }

            public OnDeviceFilter(Long deviceId, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : deviceId);
            }

            public final Long getDeviceId() {
                return deviceId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof OnDeviceFilter)) {
                    return false;
                }
                OnDeviceFilter filter = (OnDeviceFilter) other;
                if (!Intrinsics.areEqual(deviceId, filter.deviceId)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                Long deviceId = this.deviceId;
                return deviceId == null ? 0 : deviceId.hashCode();
            }

            @Override
            public String toString() {
                return "OnDevice(deviceId=" + deviceId + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                // Same presence-flag scheme as FolderFilter, without a trailing string.
                Long deviceId = this.deviceId;
                if (deviceId == null) {
                    out.writeInt(0);
                } else {
                    out.writeInt(1);
                    out.writeLong(deviceId);
                }
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final OnDeviceFilter createFromParcel(Parcel parcel) {
                    return new OnDeviceFilter(parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()));
                }

                @Override
                public final OnDeviceFilter[] newArray(int size) {
                    return new OnDeviceFilter[size];
                }
            }
        }

        /**
         * Non-scope filter on the ordered list of RouteData to show. Equality is list equality, so
         * order counts: (DISTANCE, DURATION, ASCENT) is not the default (DURATION, DISTANCE,
         * ASCENT).
         */
        public static final class RouteDataFilter extends Filter {
            public static final Parcelable.Creator<RouteDataFilter> CREATOR = new Creator();
            private final List data;

            // Shows the first three route data values unless given otherwise
            public RouteDataFilter(List data, int mask, DefaultConstructorMarker marker) {
                // IntRange(0, 2) is inclusive, so slice takes indices 0, 1 and 2.
                this((mask & 1) != 0 ? ArraysKt.slice(RouteData.values(), new IntRange(0, 2)) : data);
            }

            public RouteDataFilter(List data) {
                super(false, null);
                this.data = data;
            }

            public final List getData() {
                return data;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof RouteDataFilter)) {
                    return false;
                }
                RouteDataFilter filter = (RouteDataFilter) other;
                if (!Intrinsics.areEqual(data, filter.data)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return data.hashCode();
            }

            @Override
            public String toString() {
                return "RouteData(data=" + data + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                List data = this.data;
                out.writeInt(data.size());
                // Each value is written by name(), and the creator maps the names back with
                // valueOf in the same order.
                for (RouteData routeData : (List<RouteData>) data) {
                    out.writeString(routeData.name());
                }
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final RouteDataFilter createFromParcel(Parcel parcel) {
                    int size = parcel.readInt();
                    ArrayList list = new ArrayList<>(size);
                    for (int i = 0; i != size; i++) {
                        list.add(RouteData.valueOf(parcel.readString()));
                    }
                    return new RouteDataFilter(list);
                }

                @Override
                public final RouteDataFilter[] newArray(int size) {
                    return new RouteDataFilter[size];
                }
            }
        }

        /**
         * Non-scope filter holding one Sorting, defaulting to DATE_DESCENDING and parcelled by
         * name().
         */
        public static final class SortingFilter extends Filter {
            public static final Parcelable.Creator<SortingFilter> CREATOR = new Creator();
            private final Sorting sorting;

            public SortingFilter(Sorting sorting, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? Sorting.DATE_DESCENDING : sorting);
            }

            public SortingFilter(Sorting sorting) {
                super(false, null);
                this.sorting = sorting;
            }

            public final Sorting getSorting() {
                return sorting;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof SortingFilter)) {
                    return false;
                }
                SortingFilter filter = (SortingFilter) other;
                return sorting == filter.sorting;
            }

            @Override
            public int hashCode() {
                return sorting.hashCode();
            }

            @Override
            public String toString() {
                return "Sorting(sorting=" + sorting + ")";
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeString(sorting.name());
            }

            public static final class Creator implements Parcelable.Creator {
                @Override
                public final SortingFilter createFromParcel(Parcel parcel) {
                    // valueOf throws IllegalArgumentException for a name that no constant has.
                    return new SortingFilter(Sorting.valueOf(parcel.readString()));
                }

                @Override
                public final SortingFilter[] newArray(int size) {
                    return new SortingFilter[size];
                }
            }
        }
    }

    /**
     * Sort choices. Each id is a field name with a sign prefix: '-' on the descending constant and
     * '+' on the ascending one. Each pair shares its label and differs in icon.
     */
    public enum Sorting {
        DATE_DESCENDING("-created_at", AppStrings.sorting_date, AppDrawables.ic_sort_descending),
        DATE("+created_at", AppStrings.sorting_date, AppDrawables.ic_sort_ascending),
        DISTANCE_DESCENDING("-length", AppStrings.sorting_distance, AppDrawables.ic_sort_descending),
        DISTANCE("+length", AppStrings.sorting_distance, AppDrawables.ic_sort_ascending),
        NAME_DESCENDING("-name", AppStrings.sorting_name, AppDrawables.ic_sort_descending),
        NAME("+name", AppStrings.sorting_name, AppDrawables.ic_sort_ascending);

        private final String id;
        private final int nameRes;
        private final int iconRes;

        Sorting(String id, int nameRes, int iconRes) {
            this.id = id;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }

        public final int getIconRes() {
            return iconRes;
        }

        public final String getId() {
            return id;
        }

        public final int getNameRes() {
            return nameRes;
        }
    }
}
