/*
 * A ConstraintLayout base that injects this view as a RecordingHeader during construction, using
 * the component from a ViewComponentManager that is created the first time it is needed; a flag
 * keeps the injection to a single run.
 */
package com.welrebex.android.ui.main.map.widget;

import dagger.hilt.internal.GeneratedComponentManager;
import mapdi.RecordingHeaderComponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class RecordingHeaderLayoutBase extends ConstraintLayout implements GeneratedComponentManager<Object> {
  private ViewComponentManager componentManager;

  private boolean injected;

  RecordingHeaderLayoutBase(Context context, AttributeSet attrs, int defAttrStyle, int defStyle) {
    super(context, attrs, defAttrStyle, defStyle);
    // Injection runs from within construction, before any subclass constructor body executes.
    inject();
  }

  public final ViewComponentManager componentManager() {
    // The manager is created lazily once and reused, so generatedComponent always goes through the
    // same instance.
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
      // The flag is raised first, so a later call from a subclass skips injection.
      injected = true;
      RecordingHeaderComponent component = ((RecordingHeaderComponent) generatedComponent());
      // If this object is not a RecordingHeader at runtime, the cast throws ClassCastException.
      RecordingHeader eventUnsafe = (RecordingHeader) UnsafeCasts.unsafeCast(this);
      component.inject(eventUnsafe);
    }
  }
}
