package app.resources;

import app.component.CallbackScope;
import app.generated.GeneratedMarker;

/**
 * Holds no state or methods; only subclasses can be instantiated.
 */
public abstract class BaseCallbackHost implements CallbackScope, GeneratedMarker {
}
