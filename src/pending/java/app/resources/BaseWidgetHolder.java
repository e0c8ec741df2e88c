package app.resources;

import app.component.WidgetScope;
import app.factories.CreatorEntryPoint;
import app.factories.FactoryEntryPoint;
import app.generated.GeneratedMarker;
import com.welrebex.android.ui.common.widget.WidgetInjector;

/**
 * Mixes the widget injector, factory entry points and scope; subclasses supply every inherited
 * abstract method.
 */
public abstract class BaseWidgetHolder implements WidgetInjector, FactoryEntryPoint, CreatorEntryPoint, WidgetScope, GeneratedMarker {
}
