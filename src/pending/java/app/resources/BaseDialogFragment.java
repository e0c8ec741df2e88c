package app.resources;

import app.contextcheck.ContextChecker;
import app.generated.GeneratedMarker;
import app.manager.RetainedManager;
import app.manager.ServiceManager;

/**
 * ApplicationInjectionTarget needs no import because it resolves from this package. The class adds
 * no members.
 */
public abstract class BaseDialogFragment implements ApplicationInjectionTarget, ContextChecker.EntryPoint, RetainedManager.BuilderEntryPoint, ServiceManager.BuilderEntryPoint, GeneratedMarker {
}
