/*
 * Runs the action behind a photo choice. selectPhoto pushes an id into an ActionTrigger, whose
 * loader calls either setRouteFolder or linkTraceToRoute, depending on the navigation args' route
 * type. The resulting Single is turned into a state Flowable. pages exposes a MediatorStatus that
 * follows the trigger's output through a SearchObserver.
 */
package com.welrebex.android.ui.common.fragment;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;

import api.RouteRepository;
import api.TraceRepository;
import app.ui.photoviewer.PhotoViewerFragmentArgs;

import com.welrebex.android.data.model.RouteType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.loadstate.LoadStateKtKt;


import livedata.ActionTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;

import base.BaseViewModel;

public final class PhotoViewerViewModel extends BaseViewModel {

    private final RouteRepository routeApi;
    private final TraceRepository traceApi;
    private final PhotoViewerFragmentArgs args;
    private final ActionTrigger photoLoader;

    private final LiveData pages;

    public PhotoViewerViewModel(RouteRepository routeApiInterfaceImpl, TraceRepository traceApiInterfaceImpl, SavedStateHandle savedStateHandle) {
        super();
        Intrinsics.checkNotNullParameter(routeApiInterfaceImpl, "routeApiInterfaceImpl");
        Intrinsics.checkNotNullParameter(traceApiInterfaceImpl, "traceApiInterfaceImpl");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        routeApi = routeApiInterfaceImpl;
        traceApi = traceApiInterfaceImpl;
        // Args are read once from the saved state, so routeType and routeOrTraceId stay fixed for
        // the view model's life.
        args = PhotoViewerFragmentArgs.Companion.fromSavedStateHandle(savedStateHandle);
        final class PagePhotoLoader extends Lambda implements Function1 {

            public final Flowable loadPage(long it) {
                Single single;
                // Switching on a null routeType throws NullPointerException; an enum value with no
                // case throws NoWhenBranchMatchedException.
                switch (PhotoViewerViewModel.getArgs(PhotoViewerViewModel.this).getRouteType()) {
                    case ROUTE:
                        // toSingleDefault makes completion emit the id itself: selectPhoto(42) on
                        // a route yields a Single that emits 42 once setRouteFolder completes.
                        single = PhotoViewerViewModel.getRouteApi(PhotoViewerViewModel.this).setRouteFolder(PhotoViewerViewModel.getArgs(PhotoViewerViewModel.this).getRouteOrTraceId(), it).toSingleDefault(it);
                        break;
                    case TRACE:
                        // Traces take the same shape: linkTraceToRoute gets the trace id and the
                        // chosen id, and the Single emits that id on completion.
                        single = PhotoViewerViewModel.getTraceApi(PhotoViewerViewModel.this).linkTraceToRoute(PhotoViewerViewModel.getArgs(PhotoViewerViewModel.this).getRouteOrTraceId(), it).toSingleDefault(it);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                Intrinsics.checkNotNullExpressionValue(single, "when (args.routeType) {\n…ngleDefault(it)\n        }");
                return LoadStateKtKt.asStateFlowable(single);
            }

            PagePhotoLoader() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                return this.loadPage(((Number) p1).longValue());
            }
        }

        ActionTrigger trigger = new ActionTrigger(new PagePhotoLoader());
        // Registered in the view model's disposable collection, which ties the trigger's lifetime
        // to it.
        this.getDisposables().add(trigger);
        photoLoader = trigger;

        MediatorStatus mediator = new MediatorStatus();
        SearchSource source = new SearchSource(mediator);
        // pages is this mediator itself, so observers of getPages receive whatever the
        // SearchObserver forwards from photoLoader.
        mediator.addSource(photoLoader, new SearchObserver(source));
        pages = mediator;
    }

    /**
     * Static accessors the local loader class uses to read the private fields.
     */
    public static final PhotoViewerFragmentArgs getArgs(PhotoViewerViewModel model) {
        return model.args;
    }

    public static final RouteRepository getRouteApi(PhotoViewerViewModel model) {
        return model.routeApi;
    }

    public static final TraceRepository getTraceApi(PhotoViewerViewModel model) {
        return model.traceApi;
    }

    public final void selectPhoto(long photoId) {
        photoLoader.triggerWith(photoId);
    }

    public final LiveData getPages() {
        return pages;
    }
}
