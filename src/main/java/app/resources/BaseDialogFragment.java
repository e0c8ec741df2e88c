/*
 * An empty abstract type that gathers ApplicationInjectionTarget with Hilt entry points for the
 * fragment getContext fix flag, for building activity-retained components and for building service
 * components; a concrete subclass must implement their abstract methods.
 */
package app.resources;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

public abstract class BaseDialogFragment implements ApplicationInjectionTarget, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
}
