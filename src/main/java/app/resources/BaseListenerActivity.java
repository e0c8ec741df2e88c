/*
 * An empty abstract type joining RecordingServiceComponent with Hilt's service component and the
 * generated-component marker.
 */
package app.resources;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;
import serviceinjection.RecordingServiceComponent;

public abstract class BaseListenerActivity implements RecordingServiceComponent, ServiceComponent, GeneratedComponent {
}
