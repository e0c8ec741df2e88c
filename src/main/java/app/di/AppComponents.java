package app.di;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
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
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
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
 * class compiles (README: "Dependency injection: how a screen joins the graph").
 */
public final class AppComponents {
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
            app.di2.NetworkModule2.class,
            app.di2.SignInModule.class,
            app.di2.SingletonHolder.class,
            app.di2.SystemServiceModule.class,
            app.di2.WorkerModule.class,
    })
    public interface SingletonC extends SingletonComponent, GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint,
            FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        void injectWelreBexApplication(com.welrebex.android.WelreBexApplication app);
    }

    @Module(subcomponents = {ActivityRetainedC.class, ServiceC.class})
    interface SingletonBuilders {
        @Binds
        ActivityRetainedComponentBuilder activityRetained(ActivityRetainedC.Builder builder);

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
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    @Module(subcomponents = {ActivityC.class, ViewModelC.class})
    interface RetainedBuilders {
        @Binds
        ActivityComponentBuilder activity(ActivityC.Builder builder);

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
    public interface ActivityC extends ActivityComponent, GeneratedComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            activityinjectors.MainActivityInjector {
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    @Module(subcomponents = {FragmentC.class, ViewC.class})
    interface ActivityBuilders {
        @Binds
        FragmentComponentBuilder fragment(FragmentC.Builder builder);

        @Binds
        ViewComponentBuilder view(ViewC.Builder builder);
    }

    @FragmentScoped
    @Subcomponent(modules = FragmentBuilders.class)
    public interface FragmentC extends FragmentComponent, GeneratedComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            accountinjectors.AccountRestorationInjector,
            app.recording.MapFragmentInjector,
            app.ui.map.ActionMenuMoreDialogComponent,
            app.ui.map.ErrorDialogComponent,
            authinjectors.AuthenticationInjector,
            authinjectors.OnBoardingInjector,
            authinjectors.RegisterWelcomeInjector,
            createrouteinjection.CreateRouteDialogComponent,
            di.GeneratedInjector,
            dialoginjection.RangeSliderDialogComponent,
            dialoginjection.RouteAddToListDialogComponent,
            dialoginjection.RouteSortingDialogComponent,
            dialoginjection.SliderDialogComponent,
            dialogs.TermsUpdatedDialogComponent,
            dialogs.UpdateProfileDialogComponent,
            updates.OutOfDateFragmentComponent,
            yb.RecoverPasswordDialog_GeneratedInjector,
            zb.FragmentInjector {
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    @Module(subcomponents = ViewWithFragmentC.class)
    interface FragmentBuilders {
        @Binds
        ViewWithFragmentComponentBuilder viewWithFragment(ViewWithFragmentC.Builder builder);
    }

    @ViewScoped
    @Subcomponent
    public interface ViewC extends ViewComponent, GeneratedComponent,
            com.welrebex.android.ui.common.widget.EmptyStateInjector,
            mapdi.MapAutoRecenterComponent,
            mapdi.RecordingHeaderComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    @ViewScoped
    @Subcomponent
    public interface ViewWithFragmentC extends ViewWithFragmentComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    @ViewModelScoped
    @Subcomponent(modules = {HiltWrapper_HiltViewModelFactory_ViewModelModule.class, ViewModelBinds.class})
    public interface ViewModelC extends ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /** One entry per @HiltViewModel: {@code @Binds @IntoMap @ClassKey(X.class) @HiltViewModelMap ViewModel x(X vm);} */
    @Module
    interface ViewModelBinds {
        @Binds @IntoMap @ClassKey(app.main.MainViewModel.class) @HiltViewModelMap ViewModel mainViewModel(app.main.MainViewModel vm);
        @Binds @IntoMap @ClassKey(app.server.ServerSelectionViewModel.class) @HiltViewModelMap ViewModel serverSelectionViewModel(app.server.ServerSelectionViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.account.AccountViewModel.class) @HiltViewModelMap ViewModel accountViewModel(app.ui.account.AccountViewModel vm);
        @Binds @IntoMap @ClassKey(app.ui.map.PlaceDetailsViewModel.class) @HiltViewModelMap ViewModel placeDetailsViewModel(app.ui.map.PlaceDetailsViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.AuthenticationViewModel.class) @HiltViewModelMap ViewModel authenticationViewModel(com.welrebex.android.ui.main.authentication.AuthenticationViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.recoverPassword.RecoverPasswordViewModel.class) @HiltViewModelMap ViewModel recoverPasswordViewModel(com.welrebex.android.ui.main.authentication.sign.recoverPassword.RecoverPasswordViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.terms.TermsViewModel.class) @HiltViewModelMap ViewModel signTermsViewModel(com.welrebex.android.ui.main.authentication.sign.terms.TermsViewModel vm);
        @Binds @IntoMap @ClassKey(com.welrebex.android.ui.main.terms.TermsViewModel.class) @HiltViewModelMap ViewModel termsViewModel(com.welrebex.android.ui.main.terms.TermsViewModel vm);
        @Binds @IntoMap @ClassKey(viewmodel.ProfileViewModel.class) @HiltViewModelMap ViewModel profileViewModel(viewmodel.ProfileViewModel vm);
        @Binds @IntoMap @ClassKey(viewmodel.TermsUpdatedViewModel.class) @HiltViewModelMap ViewModel termsUpdatedViewModel(viewmodel.TermsUpdatedViewModel vm);
    }

    /** One entry per @HiltViewModel: {@code @Provides @IntoMap @ClassKey(X.class) @HiltViewModelMap.KeySet static Boolean x() { return true; }} */
    @Module
    interface ViewModelKeys {
        @Provides @IntoMap @ClassKey(app.main.MainViewModel.class) @HiltViewModelMap.KeySet static Boolean mainViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.server.ServerSelectionViewModel.class) @HiltViewModelMap.KeySet static Boolean serverSelectionViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.account.AccountViewModel.class) @HiltViewModelMap.KeySet static Boolean accountViewModel() { return true; }
        @Provides @IntoMap @ClassKey(app.ui.map.PlaceDetailsViewModel.class) @HiltViewModelMap.KeySet static Boolean placeDetailsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.AuthenticationViewModel.class) @HiltViewModelMap.KeySet static Boolean authenticationViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.recoverPassword.RecoverPasswordViewModel.class) @HiltViewModelMap.KeySet static Boolean recoverPasswordViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.authentication.sign.terms.TermsViewModel.class) @HiltViewModelMap.KeySet static Boolean signTermsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(com.welrebex.android.ui.main.terms.TermsViewModel.class) @HiltViewModelMap.KeySet static Boolean termsViewModel() { return true; }
        @Provides @IntoMap @ClassKey(viewmodel.ProfileViewModel.class) @HiltViewModelMap.KeySet static Boolean profileViewModel() { return true; }
        @Provides @IntoMap @ClassKey(viewmodel.TermsUpdatedViewModel.class) @HiltViewModelMap.KeySet static Boolean termsUpdatedViewModel() { return true; }
    }

    @ServiceScoped
    @Subcomponent
    public interface ServiceC extends ServiceComponent, GeneratedComponent,
            serviceinjection.RecordingServiceComponent {
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }
}
