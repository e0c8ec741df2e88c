package app.resources;

import app.component.AdapterScope;
import app.generated.GeneratedMarker;
import app.viewmanager.ViewManager;

/**
 * Being abstract and empty, this only binds AdapterScope with the view-manager builder entry
 * point.
 */
public abstract class BaseAdapterHolder implements AdapterScope, ViewManager.BuilderEntryPoint, GeneratedMarker {
}
