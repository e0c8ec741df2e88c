package app.resources;

import app.component.ListenerScope;
import app.generated.GeneratedMarker;
import app.injection.ListenerActivityInjector;

/**
 * Declares no members itself; any abstract methods of these interfaces fall to concrete
 * subclasses.
 */
public abstract class BaseListenerActivity implements ListenerActivityInjector, ListenerScope, GeneratedMarker {
}
