/*
 * Declares the Dagger component tree that Hilt's runtime walks, with one scope per level. A
 * singleton root has an activity-retained child and a service child. The activity-retained child
 * owns the activity and ViewModel components. The activity component owns fragment and view
 * components, and the fragment component owns views that carry fragment bindings. Each parent's
 * module binds a child's Builder to Hilt's builder interface for that level, so Hilt's component
 * managers create children through entry points. Fragments inject themselves by casting their
 * component to the interfaces it lists, and ViewModels are found through two class-keyed maps that
 * must name the same classes.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import javax.inject.Singleton;

/**
 * The Hilt component tree that hilt-compiler would generate; dagger-compiler writes
 * DaggerAppComponents_SingletonC from it. Each component extends the entry points the hilt-android
 * runtime asks for, GeneratedComponent, and the injector interface of every base of its level whose
 * class compiles (README: "Dependency injection: how a screen joins the graph"). Where the sources
 * hold a piece of a component (app.resources.Base*), the component extends it.
 */
public final class AppComponents {
    /**
     * Only a namespace for the nested components and modules; the private constructor keeps it
     * from being instantiated elsewhere.
     */
    private AppComponents() {
    }

    @Singleton
    @Component(modules = {
            ApplicationContextModule.class,
            HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
            LocationModule.class,
            SingletonBuilders.class,
            Workers.Bindings.class,
            androidx.hilt.work.HiltWrapper_WorkerFactoryModule.class,
            app.database.dao.AppDatabaseModule.class,
            app.di2.AnalyticsModule.class,
            app.di2.DataModule.class,
            app.di2.NetworkModule.class,
            app.di2.ApiNetworkModule.class,
            app.di2.SignInModule.class,
            app.di2.SingletonHolder.class,
            app.di2.SystemServiceModule.class,
            app.di2.WorkerModule.class,
    })
    public abstract static class SingletonC extends app.resources.BaseDialogFragment implements SingletonComponent {
    }

    /**
     * Declares ActivityRetainedC and ServiceC as the root's children. Dagger only generates a
     * child's builder in a parent whose module lists that child, so a child left out here cannot
     * be created from the root.
     */
    @Module(subcomponents = {ActivityRetainedC.class, ServiceC.class})
    interface SingletonBuilders {
        // Whenever Hilt asks the root for an ActivityRetainedComponentBuilder, it gets
        // ActivityRetainedC.Builder. This is how Hilt's activity-retained manager creates the
        // component that outlives configuration changes of one activity.
        @Binds
        ActivityRetainedComponentBuilder activityRetained(ActivityRetainedC.Builder builder);

        // Binds ServiceC.Builder for Hilt's ServiceComponentBuilder. Each Hilt-injected service
        // then builds its own ServiceC, with the service itself bound as an instance inside it.
        @Binds
        ServiceComponentBuilder service(ServiceC.Builder builder);
    }

    @ActivityRetainedScoped
    @Subcomponent(modules = {
            HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            HiltWrapper_SavedStateHandleModule.class,
            RetainedBuilders.class,
    })
    public interface ActivityRetainedC extends ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        // Declares no methods of its own. Its instance setters and build() come from
        // ActivityRetainedComponentBuilder, and Dagger implements those inherited methods.
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * ActivityC and ViewModelC are siblings under the retained component. A ViewModel can
     * therefore use singleton and retained-scoped bindings but nothing bound in an activity or
     * fragment, such as the Activity instance.
     */
    @Module(subcomponents = {ActivityC.class, ViewModelC.class})
    interface RetainedBuilders {
        // Hilt's ActivityComponentManager reaches this builder through
        // ActivityComponentBuilderEntryPoint on ActivityRetainedC. The activity handed to the
        // builder becomes a binding inside the new ActivityC.
        @Binds
        ActivityComponentBuilder activity(ActivityC.Builder builder);

        // HiltViewModelFactory uses this builder to create a fresh ViewModelC for each ViewModel
        // it makes, binding that ViewModel's SavedStateHandle inside it.
        @Binds
        ViewModelComponentBuilder viewModel(ViewModelC.Builder builder);
    }

    @ActivityScoped
    @Subcomponent(modules = {
            HiltWrapper_ActivityModule.class,
            HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
            ActivityBuilders.class,
            ViewModelKeys.class,
    })
    public abstract static class ActivityC extends app.resources.BaseWidgetHolder implements
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint {
        // Like the other Builder interfaces here, it only inherits: ActivityComponentBuilder
        // supplies the method that binds the Activity, and build().
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * Both children hang under ActivityC. A fragment gets FragmentC, and a view created with the
     * activity's context gets ViewC. A view that asks for fragment bindings goes under FragmentC
     * instead, through FragmentBuilders.
     */
    @Module(subcomponents = {FragmentC.class, ViewC.class})
    interface ActivityBuilders {
        // Binds FragmentC.Builder for Hilt's FragmentComponentManager; the fragment passed to it
        // is bound inside the new FragmentC.
        @Binds
        FragmentComponentBuilder fragment(FragmentC.Builder builder);

        // Binds ViewC.Builder for ViewComponentManager when a view's context is the activity
        // rather than a fragment.
        @Binds
        ViewComponentBuilder view(ViewC.Builder builder);
    }

    @FragmentScoped
    @Subcomponent(modules = FragmentBuilders.class)
    public abstract static class FragmentC extends app.resources.BaseAdapterHolder implements
            DefaultViewModelFactories.FragmentEntryPoint,
            accountinjectors.AccountRestorationInjector,
            app.folders.RoutesFolderFragmentComponent,
            app.folders.RoutesFragmentComponent,
            app.folders.RoutesListFragmentComponent,
            app.more.MoreApplicationsDevicesFragmentInjector,
            app.more.MoreDownloadsFragmentInjector,
            app.more.MoreExtraFeaturesFragmentInjector,
            app.more.MoreExtraFeaturesTileLayerDownloadsFragmentInjector,
            app.more.MoreExtraFeaturesTileLayerStatsFragmentInjector,
            app.more.MoreFragmentInjector,
            app.more.MoreInfoFragmentInjector,
            app.more.MoreProfileDeleteAccountFragmentInjector,
            app.more.MoreProfileDeleteAccountLogoutFragmentInjector,
            app.more.MoreProfileFragmentInjector,
            app.more.MoreRecordingFragmentInjector,
            app.more.MoreUserPreferencesFragmentInjector,
            app.recording.MapFragmentInjector,
            app.recording.RecordingFeedbackFragmentInjector,
            app.recording.SaveRecordingSuccessFragmentInjector,
            app.route.args.RouteReportDialog_GeneratedInjector,
            app.route.photos.RouteComponent,
            app.route.photos.RouteFragmentComponent,
            app.route.photos.RouteFullscreenComponent,
            app.route.photos.RouteStatsComponent,
            app.route.mode.CreateRouteSettingsDialogInjector,
            app.route.ui.CreateRouteFragmentInjector,
            app.route.ui.CreateRouteOnBoardingFragmentInjector,
            app.trace.viewmodel.HistoricFragmentInjector,
            app.ui.map.ActionMenuMoreDialogComponent,
            app.ui.map.DownloadAreaDialogComponent,
            app.ui.map.DownloadAreaFragmentComponent,
            app.ui.map.DownloadMapTilePickerDialogComponent,
            app.ui.map.DownloadSummaryDialogComponent,
            app.ui.map.ErrorDialogComponent,
            app.ui.map.ExplorerDialogComponent,
            app.ui.map.FeatureDiscoveryDialogComponent,
            app.ui.map.LaneTypesLegendDialogComponent,
            app.ui.map.StartEndMarkerDialogComponent,
            app.ui.photo.PoiThirdFragmentBase,
            app.ui.recording.LiveTrackingDialogInjector,
            app.ui.recording.LiveTrackingSettingsFragmentInjector,
            app.ui.recording.MapSettingsDialogInjector,
            app.ui.recording.MapSettingsFragmentInjector,
            app.ui.recording.PoiDialogInjector,
            app.ui.recording.SaveRecordingDialogInjector,
            app.ui.recording.SosDialogInjector,
            authinjectors.AuthenticationInjector,
            authinjectors.OnBoardingInjector,
            authinjectors.RegisterWelcomeInjector,
            com.welrebex.android.ui.common.fragment.PhotoChooserFragmentComponent,
            com.welrebex.android.ui.common.fragment.ReportFragmentComponent,
            com.welrebex.android.ui.common.fragment.SaveEditRecordingFragmentComponent,
            com.welrebex.android.ui.common.fragment.SaveTransferCreatedRouteFragmentComponent,
            com.welrebex.android.ui.common.fragment.UserPreferenceNewslettersFragmentComponent,
            com.welrebex.android.ui.main.authentication.onBoarding.OnBoardingFragment_GeneratedInjector,
            com.welrebex.android.ui.main.createRoute.CreateRouteHelpDialogGeneratedInjector,
            com.welrebex.android.ui.main.createRoute.CreateRouteOnBoardingFragmentGeneratedInjector,
            com.welrebex.android.ui.main.createRoute.CreateRouteSettingsFragmentGeneratedInjector,
            com.welrebex.android.ui.main.authentication.register.welcome.RegisterWelcomeFragment_GeneratedInjector,
            com.welrebex.android.ui.main.authentication.sign.SignFragment_GeneratedInjector,
            com.welrebex.android.ui.main.historic.HistoricFiltersBottomSheetDialog_GeneratedInjector,
            com.welrebex.android.ui.main.map.DownloadNameDialog_GeneratedInjector,
            com.welrebex.android.ui.main.map.dialog.PoiCallbackInjector,
            com.welrebex.android.ui.main.map.dialog.PoiHandlerInjector,
            com.welrebex.android.ui.main.map.dialog.StepOneFragmentInjector,
            com.welrebex.android.ui.main.more.MoreProfileEmailFragmentComponent,
            com.welrebex.android.ui.main.more.MoreProfilePasswordFragmentComponent,
            com.welrebex.android.ui.main.more.MoreProfileUsernameFragmentComponent,
            com.welrebex.android.ui.main.more.MorePurchaseFragmentComponent,
            com.welrebex.android.ui.main.more.MoreSettingsApplicationsDevicesConnectFragmentComponent,
            com.welrebex.android.ui.main.more.MoreSettingsContactsFragmentInjector,
            com.welrebex.android.ui.main.more.MoreSettingsDisplayFragmentInjector,
            com.welrebex.android.ui.main.more.MoreSettingsLiveTrackingFragmentInjector,
            com.welrebex.android.ui.main.more.MoreSettingsFragmentInjector,
            com.welrebex.android.ui.main.more.MoreSettingsTileLayerDownloadsFragmentInjector,
            com.welrebex.android.ui.main.more.MoreSettingsTileLayerStatsFragmentInjector,
            com.welrebex.android.ui.main.recording.SaveRecordingConfirmationFragmentComponent,
            com.welrebex.android.ui.main.recording.StartRecordingSettingsFragmentComponent,
            com.welrebex.android.ui.main.routeDetails.ExportShareTargetDialog_GeneratedInjector,
            com.welrebex.android.ui.main.routeDetails.RouteAddFeedBackFragment_GeneratedInjector,
            com.welrebex.android.ui.main.routeDetails.ShareSocialFragment_GeneratedInjector,
            createrouteinjection.CreateRouteDialogComponent,
            di.GeneratedInjector,
            di.RouteAddFeedBackDialogComponent,
            di.RouteAddReviewsDialogComponent,
            di.RouteExportShareDialogComponent,
            di.RoutePhotoChooserDialogComponent,
            di.RouteSettingsDialogComponent,
            di.RouteShareSocialDialogComponent,
            di.SearchActivitiesInjector,
            di.SearchFiltersInjector,
            onboardingdi.OnBoardingSearchActivitiesFragmentInjector,
            onboardingdi.OnBoardingSearchLocationFragmentInjector,
            onboardingdi.OnBoardingStartDestinationFragmentInjector,
            route.search.SearchFragmentComponent,
            searchdialoginjection.SearchDialogComponent,
            searchdialoginjection.SearchFiltersDialogComponent,
            dialoginjection.RangeSliderDialogComponent,
            dialoginjection.RouteAddToListDialogComponent,
            dialoginjection.RouteEditSaveDialogComponent,
            dialoginjection.RouteFiltersDialogComponent,
            dialoginjection.RouteSortingDialogComponent,
            dialoginjection.SliderDialogComponent,
            dialogs.TermsUpdatedDialogComponent,
            dialogs.UpdateProfileDialogComponent,
            moredi.MoreDownloadAreaFragmentInjector,
            injection.BottomSheetDialogInjector,
            injection.RegisterProfileComponent,
            moredi.MoreSubscriptionFragmentInjector,
            tb.StartEndMarkerBottomSheetDialog_GeneratedInjector,
            tb.TileProviderBottomSheetDialog_GeneratedInjector,
            updates.OutOfDateFragmentComponent,
            yb.RecoverPasswordDialog_GeneratedInjector,
            zb.FragmentInjector {
        // Inherits the method that binds the Fragment, and build(), from FragmentComponentBuilder.
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * FragmentC has only this child. Views created with fragment bindings get a ViewWithFragmentC
     * whose parent is the fragment's component, so they can use everything the fragment can.
     */
    @Module(subcomponents = ViewWithFragmentC.class)
    interface FragmentBuilders {
        /**
         * Binds ViewWithFragmentC.Builder for ViewComponentManager when a view is created with
         * fragment bindings; the view passed to it is bound inside.
         */
        @Binds
        ViewWithFragmentComponentBuilder viewWithFragment(ViewWithFragmentC.Builder builder);
    }

    @ViewScoped
    @Subcomponent
    public interface ViewC extends ViewComponent, GeneratedComponent,
            com.welrebex.android.ui.common.widget.EmptyStateInjector,
            mapdi.MapAutoRecenterComponent,
            mapdi.RecordingHeaderComponent {
        /**
         * Inherits the method that binds the View, and build(), from ViewComponentBuilder.
         */
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Has no modules and implements no interfaces of its own, so whatever it exposes comes from
     * the base class it extends. Its bindings can draw on FragmentC, ActivityC, ActivityRetainedC
     * and SingletonC above it.
     */
    @ViewScoped
    @Subcomponent
    public abstract static class ViewWithFragmentC extends app.resources.BaseCallbackHost {
        /**
         * Inherits the method that binds the View, and build(), from
         * ViewWithFragmentComponentBuilder.
         */
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    @ViewModelScoped
    @Subcomponent(modules = {HiltWrapper_HiltViewModelFactory_ViewModelModule.class, ViewModelBinds.class})
    public interface ViewModelC extends ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        // Inherits its instance setters and build() from ViewModelComponentBuilder.
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /** One entry per @HiltViewModel: {@code @Binds @IntoMap @ClassKey(X.class) @HiltViewModelMap ViewModel x(X vm);} */
    @Module
    interface ViewModelBinds {
        @Binds @IntoMap @ClassKey(app.folders.FolderRoutesViewModel.class) @HiltViewModelMap ViewModel folderRoutesViewModel(app.folders.FolderRoutesViewModel vm);
        @Binds @IntoMap @ClassKey(app.folders.RouteFilterViewModel.class) @HiltViewModelMap ViewModel routeFilterViewModel(app.folders.RouteFilterViewModel vm);
        @Binds @IntoMap @ClassKey(app.folders.UserRoutesViewModel.class) @HiltViewModelMap ViewModel userRoutesViewModel(app.folders.UserRoutesViewModel vm);
        @Binds @IntoMap @ClassKey(app.main.MainViewModel.class) @HiltViewModelMap ViewModel mainViewModel(app.main.MainViewModel vm);
        /**
         * Method names only need to be unique within the module. AccountViewModel exists both in
         * app.more and in app.ui.account below, and it is the class key, not the simple name, that
         * keeps the two entries apart.
         */
        @Binds @IntoMap @ClassKey(app.more.AccountViewModel.class) @HiltViewModelMap ViewModel moreAccountViewModel(app.more.AccountViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.CapabilitiesViewModel.class) @HiltViewModelMap ViewModel capabilitiesViewModel(app.more.CapabilitiesViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.DeleteAccountViewModel.class) @HiltViewModelMap ViewModel deleteAccountViewModel(app.more.DeleteAccountViewModel vm);
        @Binds @IntoMap @ClassKey(app.recording.AddRouteCommentViewModel.class) @HiltViewModelMap ViewModel addRouteCommentViewModel(app.recording.AddRouteCommentViewModel vm);
        /**
         * Dagger reads only the annotation key and the parameter type here; the method name plays
         * no part in the lookup.
         */
        @Binds @IntoMap @ClassKey(app.search.viewmodel.SearchViewModel.class) @HiltViewModelMap ViewModel onboardingSearchViewModel(app.search.viewmodel.SearchViewModel vm);
        @Binds @IntoMap @ClassKey(app.trace.viewmodel.RouteListViewModel.class) @HiltViewModelMap ViewModel routeListViewModel(app.trace.viewmodel.RouteListViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.DeviceAppsViewModel.class) @HiltViewModelMap ViewModel deviceAppsViewModel(app.more.DeviceAppsViewModel vm);
        /**
         * app.more holds both DownloadsViewModel and MoreDownloadsViewModel, and app.ui.map holds
         * a third DownloadsViewModel further down. Each class is its own key, so a request for one
         * never yields another.
         */
        @Binds @IntoMap @ClassKey(app.more.DownloadsViewModel.class) @HiltViewModelMap ViewModel moreDownloadsViewModel(app.more.DownloadsViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.MoreDownloadsViewModel.class) @HiltViewModelMap ViewModel moreDownloadsFragmentViewModel(app.more.MoreDownloadsViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.LogoutViewModel.class) @HiltViewModelMap ViewModel logoutViewModel(app.more.LogoutViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.MoreSubscriptionViewModel.class) @HiltViewModelMap ViewModel moreSubscriptionViewModel(app.more.MoreSubscriptionViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.MoreUserPreferencesNewslettersViewModel.class) @HiltViewModelMap ViewModel moreUserPreferencesNewslettersViewModel(app.more.MoreUserPreferencesNewslettersViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.MoreUserPreferencesViewModel.class) @HiltViewModelMap ViewModel moreUserPreferencesViewModel(app.more.MoreUserPreferencesViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.MoreViewModel.class) @HiltViewModelMap ViewModel moreViewModel(app.more.MoreViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.SupportTermsViewModel.class) @HiltViewModelMap ViewModel supportTermsViewModel(app.more.SupportTermsViewModel vm);
        @Binds @IntoMap @ClassKey(app.more.TileLayersViewModel.class) @HiltViewModelMap ViewModel tileLayersViewModel(app.more.TileLayersViewModel vm);
        @Binds @IntoMap @ClassKey(app.recording.MapRecordingViewModel.class) @HiltViewModelMap ViewModel mapRecordingViewModel(app.recording.MapRecordingViewModel vm);
        @Binds @IntoMap @ClassKey(app.route.args.RouteAddCommentViewModel.class) @HiltViewModelMap ViewModel routeAddCommentViewModel(app.route.args.RouteAddCommentViewModel vm);
        @Binds @IntoMap @ClassKey(app.route.args.RouteAddReviewsViewModel.class) @HiltViewModelMap ViewModel routeAddReviewsViewModel(app.route.args.RouteAddReviewsViewModel vm);
        @Binds @IntoMap @ClassKey(app.route.args.RouteColorsViewModel.class) @HiltViewModelMap ViewModel routeColorsViewModel(app.route.args.RouteColorsViewModel vm);
        @Binds @IntoMap @ClassKey(app.route.args.RoutePhotoChooserViewModel.class) @HiltViewModelMap ViewModel routePhotoChooserViewModel(app.route.args.RoutePhotoChooserViewModel vm);
        @Binds @IntoMap @ClassKey(app.route.args.RoutePhotoViewModel.class) @HiltViewModelMap ViewModel routePhotoViewModel(app.route.args.RoutePhotoViewModel vm);
        @Binds @IntoMap @ClassKey(app.route.ui.CreateRouteViewModel.class) @HiltViewModelMap ViewModel createRouteViewModel(app.route.ui.CreateRouteViewModel vm);
        @Binds @IntoMap @ClassKey(app.route.ui.RouteDataViewModel.class) @HiltViewModelMap ViewModel routeDataViewModel(app.route.ui.RouteDataViewModel vm);
        @Binds @IntoMap @ClassKey(app.route.ui.RouteShapeViewModel.class) @HiltViewModelMap ViewModel routeShapeViewModel(app.route.ui.RouteShapeViewModel vm);
        @Binds @IntoMap @ClassKey(app.server.ServerSelectionViewModel.class) @HiltViewModelMap ViewModel serverSelectionViewModel(app.server.ServerSelectionViewModel vm);
        /**
         * This is the second AccountViewModel in the map, distinct from the app.more one above
         * because its Class differs.
         */
        @Binds @IntoMap @ClassKey(app.ui.account.AccountViewModel.class) @HiltViewModelMap ViewModel accountViewModel(app.ui.account.AccountViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.DownloadsViewModel.class) @HiltViewModelMap ViewModel downloadsViewModel(app.ui.map.DownloadsViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.PlaceDetailsViewModel.class) @HiltViewModelMap ViewModel placeDetailsViewModel(app.ui.map.PlaceDetailsViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.PurchaseViewModel.class) @HiltViewModelMap ViewModel purchaseViewModel(app.ui.map.PurchaseViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.RouteEditViewModel.class) @HiltViewModelMap ViewModel routeEditViewModel(app.ui.map.RouteEditViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.RouteFiltersViewModel.class) @HiltViewModelMap ViewModel routeFiltersViewModel(app.ui.map.RouteFiltersViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.TileProvidersViewModel.class) @HiltViewModelMap ViewModel tileProvidersViewModel(app.ui.map.TileProvidersViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.RouteFoldersViewModel.class) @HiltViewModelMap ViewModel routeFoldersViewModel(app.ui.map.RouteFoldersViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.UserActivitiesViewModel.class) @HiltViewModelMap ViewModel userActivitiesViewModel(app.ui.map.UserActivitiesViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.photoviewer.PhotoViewerViewModel.class) @HiltViewModelMap ViewModel photoViewerViewModel(app.ui.photoviewer.PhotoViewerViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.recording.SaveRecordingViewModel.class) @HiltViewModelMap ViewModel saveRecordingViewModel(app.ui.recording.SaveRecordingViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.common.dialog.DownloadAreaViewModel.class) @HiltViewModelMap ViewModel downloadAreaViewModel(com.welrebex.android.ui.common.dialog.DownloadAreaViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.common.dialog.RangeSliderViewModel.class) @HiltViewModelMap ViewModel rangeSliderViewModel(com.welrebex.android.ui.common.dialog.RangeSliderViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.common.dialog.SliderViewModel.class) @HiltViewModelMap ViewModel sliderViewModel(com.welrebex.android.ui.common.dialog.SliderViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.common.dialog.TileProviderBottomSheetViewModel.class) @HiltViewModelMap ViewModel tileProviderBottomSheetViewModel(com.welrebex.android.ui.common.dialog.TileProviderBottomSheetViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.common.fragment.PhotoChooserViewModel.class) @HiltViewModelMap ViewModel photoChooserViewModel(com.welrebex.android.ui.common.fragment.PhotoChooserViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.common.fragment.ReportViewModel.class) @HiltViewModelMap ViewModel reportViewModel(com.welrebex.android.ui.common.fragment.ReportViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.common.fragment.SaveEditRecordingViewModel.class) @HiltViewModelMap ViewModel saveEditRecordingViewModel(com.welrebex.android.ui.common.fragment.SaveEditRecordingViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.common.fragment.SaveTransferCreatedRouteViewModel.class) @HiltViewModelMap ViewModel saveTransferCreatedRouteViewModel(com.welrebex.android.ui.common.fragment.SaveTransferCreatedRouteViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.AuthenticationViewModel.class) @HiltViewModelMap ViewModel authenticationViewModel(com.welrebex.android.ui.main.authentication.AuthenticationViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.onBoarding.OnBoardingViewModel.class) @HiltViewModelMap ViewModel onBoardingViewModel(com.welrebex.android.ui.main.authentication.onBoarding.OnBoardingViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.register.profile.RegisterProfileViewModel.class) @HiltViewModelMap ViewModel registerProfileViewModel(com.welrebex.android.ui.main.authentication.register.profile.RegisterProfileViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.register.welcome.RegisterWelcomeViewModel.class) @HiltViewModelMap ViewModel registerWelcomeViewModel(com.welrebex.android.ui.main.authentication.register.welcome.RegisterWelcomeViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.SignViewModel.class) @HiltViewModelMap ViewModel signViewModel(com.welrebex.android.ui.main.authentication.sign.SignViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.recoverPassword.RecoverPasswordViewModel.class) @HiltViewModelMap ViewModel recoverPasswordViewModel(com.welrebex.android.ui.main.authentication.sign.recoverPassword.RecoverPasswordViewModel vm);
        /**
         * There are two TermsViewModel classes: this one under sign.terms and another under
         * main.terms further down. They are separate keys and separate ViewModels.
         */
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.terms.TermsViewModel.class) @HiltViewModelMap ViewModel signTermsViewModel(com.welrebex.android.ui.main.authentication.sign.terms.TermsViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.historic.HistoricViewModel.class) @HiltViewModelMap ViewModel historicViewModel(com.welrebex.android.ui.main.historic.HistoricViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.map.dialog.PoiViewModel.class) @HiltViewModelMap ViewModel poiViewModel(com.welrebex.android.ui.main.map.dialog.PoiViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.map.dialog.RecordingViewModel.class) @HiltViewModelMap ViewModel recordingViewModel(com.welrebex.android.ui.main.map.dialog.RecordingViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreInfoViewModel.class) @HiltViewModelMap ViewModel moreInfoViewModel(com.welrebex.android.ui.main.more.MoreInfoViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfileDeleteAccountViewModel.class) @HiltViewModelMap ViewModel moreProfileDeleteAccountViewModel(com.welrebex.android.ui.main.more.MoreProfileDeleteAccountViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfileEmailViewModel.class) @HiltViewModelMap ViewModel moreProfileEmailViewModel(com.welrebex.android.ui.main.more.MoreProfileEmailViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfilePasswordViewModel.class) @HiltViewModelMap ViewModel moreProfilePasswordViewModel(com.welrebex.android.ui.main.more.MoreProfilePasswordViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfileUsernameViewModel.class) @HiltViewModelMap ViewModel moreProfileUsernameViewModel(com.welrebex.android.ui.main.more.MoreProfileUsernameViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfileViewModel.class) @HiltViewModelMap ViewModel moreProfileViewModel(com.welrebex.android.ui.main.more.MoreProfileViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MorePurchaseViewModel.class) @HiltViewModelMap ViewModel morePurchaseViewModel(com.welrebex.android.ui.main.more.MorePurchaseViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsAlertsViewModel.class) @HiltViewModelMap ViewModel moreSettingsAlertsViewModel(com.welrebex.android.ui.main.more.MoreSettingsAlertsViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsApplicationsDevicesConnectViewModel.class) @HiltViewModelMap ViewModel moreSettingsApplicationsDevicesConnectViewModel(com.welrebex.android.ui.main.more.MoreSettingsApplicationsDevicesConnectViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsApplicationsDevicesViewModel.class) @HiltViewModelMap ViewModel moreSettingsApplicationsDevicesViewModel(com.welrebex.android.ui.main.more.MoreSettingsApplicationsDevicesViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsTileLayerStatsViewModel.class) @HiltViewModelMap ViewModel moreSettingsTileLayerStatsViewModel(com.welrebex.android.ui.main.more.MoreSettingsTileLayerStatsViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsViewModel.class) @HiltViewModelMap ViewModel moreSettingsViewModel(com.welrebex.android.ui.main.more.MoreSettingsViewModel vm);
        /**
         * Classes outside the com.welrebex packages join the map the same way; only the class
         * literal in the key matters.
         */
        @Binds @IntoMap @ClassKey(route.search.RouteSearchViewModel.class) @HiltViewModelMap ViewModel routeSearchViewModel(route.search.RouteSearchViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsContactsViewModel.class) @HiltViewModelMap ViewModel moreSettingsContactsViewModel(com.welrebex.android.ui.main.more.MoreSettingsContactsViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsDisplayViewModel.class) @HiltViewModelMap ViewModel moreSettingsDisplayViewModel(com.welrebex.android.ui.main.more.MoreSettingsDisplayViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsLiveTrackingViewModel.class) @HiltViewModelMap ViewModel moreSettingsLiveTrackingViewModel(com.welrebex.android.ui.main.more.MoreSettingsLiveTrackingViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsTileLayerDownloadsViewModel.class) @HiltViewModelMap ViewModel moreSettingsTileLayerDownloadsViewModel(com.welrebex.android.ui.main.more.MoreSettingsTileLayerDownloadsViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.recording.StartRecordingSettingsViewModel.class) @HiltViewModelMap ViewModel startRecordingSettingsViewModel(com.welrebex.android.ui.main.recording.StartRecordingSettingsViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.route.RouteViewModel.class) @HiltViewModelMap ViewModel routeViewModel(com.welrebex.android.ui.main.route.RouteViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.routes.RoutesViewModel.class) @HiltViewModelMap ViewModel routesViewModel(com.welrebex.android.ui.main.routes.RoutesViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.routeDetails.ShareSocialViewModel.class) @HiltViewModelMap ViewModel shareSocialViewModel(com.welrebex.android.ui.main.routeDetails.ShareSocialViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.terms.TermsViewModel.class) @HiltViewModelMap ViewModel termsViewModel(com.welrebex.android.ui.main.terms.TermsViewModel vm);
        @Binds @IntoMap @ClassKey(viewmodel.ProfileViewModel.class) @HiltViewModelMap ViewModel profileViewModel(viewmodel.ProfileViewModel vm);
        @Binds @IntoMap @ClassKey(viewmodel.TermsUpdatedViewModel.class) @HiltViewModelMap ViewModel termsUpdatedViewModel(viewmodel.TermsUpdatedViewModel vm);
        /**
         * Last entry. A class listed in ViewModelKeys but missing from this map cannot be created
         * by Hilt's factory. One missing from ViewModelKeys is left to the default factory, which
         * cannot supply its constructor arguments.
         */
        @Binds @IntoMap @ClassKey(tracking.LiveTrackingViewModel.class) @HiltViewModelMap ViewModel liveTrackingViewModel(tracking.LiveTrackingViewModel vm);
    }

    /** One entry per @HiltViewModel: {@code @Provides @IntoMap @ClassKey(X.class) @HiltViewModelMap.KeySet static Boolean x() { return true; }} */
    @Module
    interface ViewModelKeys {
        @Provides @IntoMap @ClassKey(app.folders.FolderRoutesViewModel.class) @HiltViewModelMap.KeySet static Boolean folderRoutesViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.folders.RouteFilterViewModel.class) @HiltViewModelMap.KeySet static Boolean routeFilterViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.folders.UserRoutesViewModel.class) @HiltViewModelMap.KeySet static Boolean userRoutesViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.main.MainViewModel.class) @HiltViewModelMap.KeySet static Boolean mainViewModel() { return true; }
        /**
         * Matches moreAccountViewModel in ViewModelBinds. Its app.ui.account namesake has its own
         * key further down.
         */
        @Provides @IntoMap @ClassKey(app.more.AccountViewModel.class) @HiltViewModelMap.KeySet static Boolean moreAccountViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.CapabilitiesViewModel.class) @HiltViewModelMap.KeySet static Boolean capabilitiesViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.DeleteAccountViewModel.class) @HiltViewModelMap.KeySet static Boolean deleteAccountViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.recording.AddRouteCommentViewModel.class) @HiltViewModelMap.KeySet static Boolean addRouteCommentViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.search.viewmodel.SearchViewModel.class) @HiltViewModelMap.KeySet static Boolean onboardingSearchViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.trace.viewmodel.RouteListViewModel.class) @HiltViewModelMap.KeySet static Boolean routeListViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.DeviceAppsViewModel.class) @HiltViewModelMap.KeySet static Boolean deviceAppsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.DownloadsViewModel.class) @HiltViewModelMap.KeySet static Boolean moreDownloadsViewModel() { return true; }
        /**
         * Both download ViewModels of app.more are keyed here, and app.ui.map's DownloadsViewModel
         * has its own key below.
         */
        @Provides @IntoMap @ClassKey(app.more.MoreDownloadsViewModel.class) @HiltViewModelMap.KeySet static Boolean moreDownloadsFragmentViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.LogoutViewModel.class) @HiltViewModelMap.KeySet static Boolean logoutViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.MoreSubscriptionViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSubscriptionViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.MoreUserPreferencesNewslettersViewModel.class) @HiltViewModelMap.KeySet static Boolean moreUserPreferencesNewslettersViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.MoreUserPreferencesViewModel.class) @HiltViewModelMap.KeySet static Boolean moreUserPreferencesViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.MoreViewModel.class) @HiltViewModelMap.KeySet static Boolean moreViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.SupportTermsViewModel.class) @HiltViewModelMap.KeySet static Boolean supportTermsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.more.TileLayersViewModel.class) @HiltViewModelMap.KeySet static Boolean tileLayersViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.recording.MapRecordingViewModel.class) @HiltViewModelMap.KeySet static Boolean mapRecordingViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.route.args.RouteAddCommentViewModel.class) @HiltViewModelMap.KeySet static Boolean routeAddCommentViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.route.args.RouteAddReviewsViewModel.class) @HiltViewModelMap.KeySet static Boolean routeAddReviewsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.route.args.RouteColorsViewModel.class) @HiltViewModelMap.KeySet static Boolean routeColorsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.route.args.RoutePhotoChooserViewModel.class) @HiltViewModelMap.KeySet static Boolean routePhotoChooserViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.route.args.RoutePhotoViewModel.class) @HiltViewModelMap.KeySet static Boolean routePhotoViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.route.ui.CreateRouteViewModel.class) @HiltViewModelMap.KeySet static Boolean createRouteViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.route.ui.RouteDataViewModel.class) @HiltViewModelMap.KeySet static Boolean routeDataViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.route.ui.RouteShapeViewModel.class) @HiltViewModelMap.KeySet static Boolean routeShapeViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.server.ServerSelectionViewModel.class) @HiltViewModelMap.KeySet static Boolean serverSelectionViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.account.AccountViewModel.class) @HiltViewModelMap.KeySet static Boolean accountViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.DownloadsViewModel.class) @HiltViewModelMap.KeySet static Boolean downloadsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.PlaceDetailsViewModel.class) @HiltViewModelMap.KeySet static Boolean placeDetailsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.PurchaseViewModel.class) @HiltViewModelMap.KeySet static Boolean purchaseViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.RouteEditViewModel.class) @HiltViewModelMap.KeySet static Boolean routeEditViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.RouteFiltersViewModel.class) @HiltViewModelMap.KeySet static Boolean routeFiltersViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.TileProvidersViewModel.class) @HiltViewModelMap.KeySet static Boolean tileProvidersViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.RouteFoldersViewModel.class) @HiltViewModelMap.KeySet static Boolean routeFoldersViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.UserActivitiesViewModel.class) @HiltViewModelMap.KeySet static Boolean userActivitiesViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.photoviewer.PhotoViewerViewModel.class) @HiltViewModelMap.KeySet static Boolean photoViewerViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.recording.SaveRecordingViewModel.class) @HiltViewModelMap.KeySet static Boolean saveRecordingViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.common.dialog.DownloadAreaViewModel.class) @HiltViewModelMap.KeySet static Boolean downloadAreaViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.common.dialog.RangeSliderViewModel.class) @HiltViewModelMap.KeySet static Boolean rangeSliderViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.common.dialog.SliderViewModel.class) @HiltViewModelMap.KeySet static Boolean sliderViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.common.dialog.TileProviderBottomSheetViewModel.class) @HiltViewModelMap.KeySet static Boolean tileProviderBottomSheetViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.common.fragment.PhotoChooserViewModel.class) @HiltViewModelMap.KeySet static Boolean photoChooserViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.common.fragment.ReportViewModel.class) @HiltViewModelMap.KeySet static Boolean reportViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.common.fragment.SaveEditRecordingViewModel.class) @HiltViewModelMap.KeySet static Boolean saveEditRecordingViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.common.fragment.SaveTransferCreatedRouteViewModel.class) @HiltViewModelMap.KeySet static Boolean saveTransferCreatedRouteViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.AuthenticationViewModel.class) @HiltViewModelMap.KeySet static Boolean authenticationViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.onBoarding.OnBoardingViewModel.class) @HiltViewModelMap.KeySet static Boolean onBoardingViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.register.profile.RegisterProfileViewModel.class) @HiltViewModelMap.KeySet static Boolean registerProfileViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.register.welcome.RegisterWelcomeViewModel.class) @HiltViewModelMap.KeySet static Boolean registerWelcomeViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.SignViewModel.class) @HiltViewModelMap.KeySet static Boolean signViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.recoverPassword.RecoverPasswordViewModel.class) @HiltViewModelMap.KeySet static Boolean recoverPasswordViewModel() { return true; }
        /**
         * The sign.terms TermsViewModel. The main.terms class of the same simple name is keyed
         * separately near the end.
         */
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.terms.TermsViewModel.class) @HiltViewModelMap.KeySet static Boolean signTermsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.historic.HistoricViewModel.class) @HiltViewModelMap.KeySet static Boolean historicViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.map.dialog.PoiViewModel.class) @HiltViewModelMap.KeySet static Boolean poiViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.map.dialog.RecordingViewModel.class) @HiltViewModelMap.KeySet static Boolean recordingViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreInfoViewModel.class) @HiltViewModelMap.KeySet static Boolean moreInfoViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfileDeleteAccountViewModel.class) @HiltViewModelMap.KeySet static Boolean moreProfileDeleteAccountViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfileEmailViewModel.class) @HiltViewModelMap.KeySet static Boolean moreProfileEmailViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfilePasswordViewModel.class) @HiltViewModelMap.KeySet static Boolean moreProfilePasswordViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfileUsernameViewModel.class) @HiltViewModelMap.KeySet static Boolean moreProfileUsernameViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreProfileViewModel.class) @HiltViewModelMap.KeySet static Boolean moreProfileViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MorePurchaseViewModel.class) @HiltViewModelMap.KeySet static Boolean morePurchaseViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsAlertsViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsAlertsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsApplicationsDevicesConnectViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsApplicationsDevicesConnectViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsApplicationsDevicesViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsApplicationsDevicesViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsTileLayerStatsViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsTileLayerStatsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsViewModel() { return true; }
        /**
         * Mirrors the route.search entry in ViewModelBinds; a class from any package is keyed the
         * same way.
         */
        @Provides @IntoMap @ClassKey(route.search.RouteSearchViewModel.class) @HiltViewModelMap.KeySet static Boolean routeSearchViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsContactsViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsContactsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsDisplayViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsDisplayViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsLiveTrackingViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsLiveTrackingViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.more.MoreSettingsTileLayerDownloadsViewModel.class) @HiltViewModelMap.KeySet static Boolean moreSettingsTileLayerDownloadsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.recording.StartRecordingSettingsViewModel.class) @HiltViewModelMap.KeySet static Boolean startRecordingSettingsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.route.RouteViewModel.class) @HiltViewModelMap.KeySet static Boolean routeViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.routes.RoutesViewModel.class) @HiltViewModelMap.KeySet static Boolean routesViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.routeDetails.ShareSocialViewModel.class) @HiltViewModelMap.KeySet static Boolean shareSocialViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.terms.TermsViewModel.class) @HiltViewModelMap.KeySet static Boolean termsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(viewmodel.ProfileViewModel.class) @HiltViewModelMap.KeySet static Boolean profileViewModel() { return true; }
        @Provides @IntoMap @ClassKey(viewmodel.TermsUpdatedViewModel.class) @HiltViewModelMap.KeySet static Boolean termsUpdatedViewModel() { return true; }
        /**
         * Last key. Keep this list and ViewModelBinds in step whenever a ViewModel is added,
         * renamed or removed, because Dagger does not compare the two maps and a mismatch only
         * shows up when that ViewModel is requested.
         */
        @Provides @IntoMap @ClassKey(tracking.LiveTrackingViewModel.class) @HiltViewModelMap.KeySet static Boolean liveTrackingViewModel() { return true; }
    }

    @ServiceScoped
    @Subcomponent
    public abstract static class ServiceC extends app.resources.BaseListenerActivity {
        /**
         * Inherits the method that binds the Service, and build(), from ServiceComponentBuilder.
         */
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }
}
