/*
 * An empty abstract type joining MainActivityInjector with Hilt's activity component and the two
 * activity entry points used for view model factories; a concrete subclass must implement their
 * abstract methods.
 */
package app.resources;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import activityinjectors.MainActivityInjector;

public abstract class BaseWidgetHolder implements MainActivityInjector, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, ActivityComponent, GeneratedComponent {
}
