package com.welrebex.android.ui.main.map.widget;

import mapdi.MapAutoRecenterComponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import q6.i_2;

import s6.e_2;

public abstract class MapAutoRecenterLayoutBase extends ConstraintLayout implements s6.c_2 {
  private i_2 componentManager;

  private boolean injected;

  MapAutoRecenterLayoutBase(Context context, AttributeSet attrs, int defAttrStyle, int defStyle) {
    super(context, attrs, defAttrStyle, defStyle);
    // Injection runs from the constructor, so injected fields are set before any subclass
    // constructor body runs.
    inject();
  }

  public final i_2 componentManager() {
    // Created on first use and reused after that; this check takes no lock.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected i_2 createComponentManager() {
    return new i_2(this, false);
  }

  @Override
  public final Object d() {
    return componentManager().d();
  }

  protected void inject() {
    // The flag makes repeat calls do nothing.
    if (!injected) {
      injected = true;
      MapAutoRecenterComponent component = ((MapAutoRecenterComponent) d());
      MapAutoRecenter eventUnsafe = (MapAutoRecenter) e_2.a(this);
      component.inject(eventUnsafe);
    }
  }
}
