/*
 * An empty abstract type joining Hilt's fragment component with the entry point that builds
 * view-with-fragment components; a concrete subclass supplies their methods.
 */
package app.resources;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class BaseAdapterHolder implements FragmentComponent, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}
