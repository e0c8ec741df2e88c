/*
 * An empty abstract type combining Hilt's view-with-fragment component with the
 * generated-component marker.
 */
package app.resources;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseCallbackHost implements ViewWithFragmentComponent, GeneratedComponent {
}
