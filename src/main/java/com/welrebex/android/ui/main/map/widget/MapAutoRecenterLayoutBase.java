/*
 * A ConstraintLayout base that, while it is being constructed, gets a component object from a
 * lazily built ViewComponentManager, casts it to MapAutoRecenterComponent and has it inject this
 * view as a MapAutoRecenter; the injected flag limits this to one pass.
 */
package com.welrebex.android.ui.main.map.widget;

import dagger.hilt.internal.GeneratedComponentManager;
import mapdi.MapAutoRecenterComponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class MapAutoRecenterLayoutBase extends ConstraintLayout implements GeneratedComponentManager<Object> {
  private ViewComponentManager componentManager;

  private boolean injected;

  MapAutoRecenterLayoutBase(Context context, AttributeSet attrs, int defAttrStyle, int defStyle) {
    super(context, attrs, defAttrStyle, defStyle);
    // This runs inside the super constructor chain, so injection happens before any subclass
    // constructor body runs.
    inject();
  }

  public final ViewComponentManager componentManager() {
    // The manager is made on first use and then kept, so every generatedComponent call reaches the
    // same manager.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second inject call does nothing.
      injected = true;
      MapAutoRecenterComponent component = ((MapAutoRecenterComponent) generatedComponent());
      // If the runtime object is not a MapAutoRecenter, this cast throws ClassCastException.
      MapAutoRecenter eventUnsafe = (MapAutoRecenter) UnsafeCasts.unsafeCast(this);
      component.inject(eventUnsafe);
    }
  }
}
