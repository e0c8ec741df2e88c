package com.welrebex.android.ui.common.fragment;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import api.RouteApi;
import api.TraceApi;

import com.welrebex.android.data.model.RouteType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import livedata.LiveDataWrapperKt;

import paging.PagingBinder;

import livedata.ActionTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;

import base.BaseViewModel;

/**
 * Drives photo loading for a route or a trace; which API is called depends on routeType from the
 * screen args.
 */
public final class PhotoViewerViewModel extends BaseViewModel {

    private final RouteApi routeApi;
    private final TraceApi traceApi;
    private final PhotoViewerArgs args;
    private final ActionTrigger photoLoader;

    private final LiveData pages;

    public PhotoViewerViewModel(RouteApi routeApiInterfaceImpl, TraceApi traceApiInterfaceImpl, SavedStateHandle savedStateHandle) {
        super();
        Intrinsics.checkNotNullParameter(routeApiInterfaceImpl, "routeApiInterfaceImpl");
        Intrinsics.checkNotNullParameter(traceApiInterfaceImpl, "traceApiInterfaceImpl");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        routeApi = routeApiInterfaceImpl;
        traceApi = traceApiInterfaceImpl;
        // Args are read once, at construction, from the saved state.
        args = PhotoViewerArgs.Companion.fromSavedStateHandle(savedStateHandle);
        final class PagePhotoLoader extends Lambda implements Function1 {

            /**
             * Calls the API for one photo id and, on completion, emits that same id: loading 42
             * yields 42 rather than photo data.
             */
            public final Flowable loadPage(long it) {
                Single single;
                switch (PhotoViewerViewModel.getArgs(PhotoViewerViewModel.this).getRouteType()) {
                    case ROUTE:
                        single = PhotoViewerViewModel.getRouteApi(PhotoViewerViewModel.this).getPhotoRoute(PhotoViewerViewModel.getArgs(PhotoViewerViewModel.this).getRouteId(), it).toSingleDefault(it);
                        break;
                    case TRACE:
                        single = PhotoViewerViewModel.getTraceApi(PhotoViewerViewModel.this).getPhotoTrace(PhotoViewerViewModel.getArgs(PhotoViewerViewModel.this).getRouteId(), it).toSingleDefault(it);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                Intrinsics.checkNotNullExpressionValue(single, "when (args.routeType) {\n…ngleDefault(it)\n        }");
                return LiveDataWrapperKt.toResultSource(single);
            }

            PagePhotoLoader() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                return this.loadPage(((Number) p1).longValue());
            }
        }

        // The trigger calls PagePhotoLoader with each id it receives.
        ActionTrigger trigger = new ActionTrigger(new PagePhotoLoader());
        PagingBinder.bind(trigger, this.getScope());
        photoLoader = trigger;

        // Observers of getPages see the loader's results through this mediator, wired up via
        // SearchSource.
        MediatorStatus mediator = new MediatorStatus();
        SearchSource source = new SearchSource(mediator);
        mediator.addSource(photoLoader, new SearchObserver(source));
        pages = mediator;
    }

    public static final PhotoViewerArgs getArgs(PhotoViewerViewModel model) {
        return model.args;
    }

    public static final RouteApi getRouteApi(PhotoViewerViewModel model) {
        return model.routeApi;
    }

    public static final TraceApi getTraceApi(PhotoViewerViewModel model) {
        return model.traceApi;
    }

    /**
     * Each call starts a new load for that id, even when the same id was requested before.
     */
    public final void selectPhoto(long photoId) {
        photoLoader.trigger(photoId);
    }

    public final LiveData getPages() {
        return pages;
    }
}
